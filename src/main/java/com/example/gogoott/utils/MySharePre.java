/*
 * Reads and writes string and int settings in the private preferences file "gogoott". Each call
 * reaches it through MyApplication.mContext, so that context must be set before any method here
 * runs.
 */
package com.example.gogoott.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.gogoott.MyApplication;

/**
 * The app's settings, kept in one SharedPreferences file of the application context.
 */
public class MySharePre {
	private static final String NAME = "gogoott";

	private static SharedPreferences getPre() {
		return MyApplication.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharePreString(String key, String defValue) {
		return getPre().getString(key, defValue);
	}

	public static void setSharePreString(String key, String value) {
		// apply changes the in-memory values at once and writes to disk in the background.
		// deleteImmediately uses commit instead, which blocks until the removal is written.
		getPre().edit().putString(key, value).apply();
	}

	public static int getSharePreInt(String key, int defValue) {
		return getPre().getInt(key, defValue);
	}

	public static void setSharePreInt(String key, int value) {
		getPre().edit().putInt(key, value).apply();
	}

	public static void delete(String key) {
		getPre().edit().remove(key).apply();
	}

	public static void deleteImmediately(String key) {
		getPre().edit().remove(key).commit();
	}
}
