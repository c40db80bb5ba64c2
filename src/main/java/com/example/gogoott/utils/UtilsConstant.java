package com.example.gogoott.utils;

public class UtilsConstant {
	// languages the server has texts for, besides English
	public static final String[] locale_info = { "de", "fr", "es", "it", "nl", "pt", "tr", "ar" };
	public static final String[] previews = { "On", "Off" };
	public static final String[] IPTV_CACHE_STATUS = { "Off", "On" };
}
