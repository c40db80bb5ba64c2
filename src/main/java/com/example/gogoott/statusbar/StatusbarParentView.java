/*
 * Lays out a horizontal bar of two text views, time then date, and refreshes them from a runnable
 * that reposts itself. onStatusBarResume starts the cycle and onStatusBarPause stops it.
 */
package com.example.gogoott.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gogoott.utils.Utils;

import java.util.Date;

/**
 * The status bar: the time and the date, refreshed every second while resumed.
 */
public class StatusbarParentView extends LinearLayout {
	private TextView mTime;
	private TextView mDate;
	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			Date now = new Date(System.currentTimeMillis());
			mTime.setText(Utils.GetFormatTime(now));
			mDate.setText(Utils.GetFormatDate(now));
			// Because it reposts itself, the clock keeps ticking once a second until
			// removeCallbacks cancels the pending run.
			postDelayed(this, 1000);
		}
	};

	public StatusbarParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTime = new TextView(context);
		mTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		mDate = new TextView(context);
		mDate.setPadding(Utils.dipToPx(context, 12), 0, 0, 0);
		addView(mTime);
		addView(mDate);
	}

	public void onStatusBarResume() {
		// Removing first means a repeated resume leaves one tick chain pending instead of two
		// running side by side.
		removeCallbacks(mTick);
		mTick.run();
	}

	public void onStatusBarPause() {
		removeCallbacks(mTick);
	}
}
