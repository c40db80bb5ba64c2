/*
 * Builds short toasts, using the context saved by setContext when null is passed. The resource-id
 * overload calls getString on the given context, so it needs a real one.
 */
package com.example.gogoott.utils;

import android.content.Context;
import android.widget.Toast;

public class UtilsToast {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Toast makeToast(Context context, int resId) {
		return makeToast(context, context.getString(resId));
	}

	public static Toast makeToast(Context context, String text) {
		return Toast.makeText(context != null ? context : mContext, text, Toast.LENGTH_SHORT);
	}
}
