/*
 * Wraps android.util.Log. The one-argument forms use the tag "gogoott", and each message passes
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.example.gogoott.utils;

import android.util.Log;

/**
 * Logging with the app's default tag when none is given.
 */
public class DLog {
	private static final String TAG = "gogoott";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
