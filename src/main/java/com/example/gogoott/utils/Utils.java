package com.example.gogoott.utils;

import android.content.Context;

import com.example.gogoott.entity.EntityEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String GetFormatTime(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
	}

	public static String GetFormatDate(Date date) {
		return new SimpleDateFormat("EEE dd/MM/yyyy", Locale.getDefault()).format(date);
	}

	/**
	 * The EPG date key of a time in milliseconds: the local day as "yyyy-MM-dd".
	 */
	public static String getdate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
	}

	/**
	 * The event on air at nowSec (seconds): start <= now < end; null when none is.
	 */
	public static EntityEvent getCurEvent(List<EntityEvent> list, long nowSec) {
		if (list == null)
			return null;
		for (EntityEvent event : list) {
			if (event.getStart() <= nowSec && nowSec < event.getEnd())
				return event;
		}
		return null;
	}
}
