/*
 * Fetches a subtitle file over HTTP for the parser and gives back either the response body stream
 * or null.
 */
package com.example.gogoott.mediaplayer.srt;

import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.UtilsPath;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SRTDownLoad {
	/**
	 * Opens a subtitle file on the server; null when it cannot be had.
	 */
	public static InputStream httpDownload(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("User-Agent", UtilsPath.USER_AGENT);
			// Only status 200 yields a stream. Any other code disconnects and falls through to
			// null, and so does any thrown exception once it is logged.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return conn.getInputStream();
			conn.disconnect();
		} catch (Exception e) {
			DLog.e("SRTDownLoad", url + " " + e);
		}
		return null;
	}
}
