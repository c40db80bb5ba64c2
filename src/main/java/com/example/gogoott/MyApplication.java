/*
 * Stores the application context in the static mContext at startup, then calls
 * UtilsPath.getRequestLanguage once.
 */
package com.example.gogoott;

import android.app.Application;
import android.content.Context;

import com.example.gogoott.utils.UtilsPath;

public class MyApplication extends Application {
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		UtilsPath.getRequestLanguage();
	}
}
