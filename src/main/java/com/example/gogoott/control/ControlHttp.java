/*
 * Each request is logged and queued on one worker thread, which downloads the URL and parses the
 * body as a JSON object. The result is then posted back to the main thread. There store puts the
 * reply into the static field that matches the request id, and only after that does the callback
 * hear of success. A download error, a parse error, a "fail" status or a store error goes to
 * requestFail instead. Because store runs inside the posted runnable, its writes to the static
 * fields happen only on the main thread.
 */
package com.example.gogoott.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.gogoott.R;
import com.example.gogoott.entity.EntityChannelList;
import com.example.gogoott.entity.EntityEvent;
import com.example.gogoott.entity.EntityLogin;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.entity.EntityServer;
import com.example.gogoott.entity.EntitySubtitle;
import com.example.gogoott.imple.CallbackRequest;
import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.Utils;
import com.example.gogoott.utils.UtilsPath;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's requests to the server and keeps the parsed replies in static fields. A request
 * runs on a worker thread; the reply is stored and the callback called on the main thread.
 */
public class ControlHttp {
	private static final String TAG = "ControlHttp";
	private static ControlHttp mInstance;

	/**
	 * store replaces each list with a new one instead of filling it, so a list a caller already
	 * holds keeps the old reply.
	 */
	public static List<EntityServer> mListServers = new ArrayList<EntityServer>();
	public static List<EntityLogin> mListLogin = new ArrayList<EntityLogin>();
	public static List<EntityParentList> mListChannel = new ArrayList<EntityParentList>();
	public static List<String> mCategoryListChannel = new ArrayList<String>();
	public static List<EntityParentList> mListVod = new ArrayList<EntityParentList>();
	public static List<String> mCategoryListVod = new ArrayList<String>();
	public static List<EntityParentList> mListTvSeries = new ArrayList<EntityParentList>();
	public static List<String> mCategoryListTvSeries = new ArrayList<String>();
	public static List<EntityParentList> mListMusic = new ArrayList<EntityParentList>();
	public static List<String> mCategoryListMusic = new ArrayList<String>();
	public static List<EntityParentList> mListRadio = new ArrayList<EntityParentList>();
	public static List<String> mCategoryListRadio = new ArrayList<String>();
	/** channel id -> date key -> that day's events by start */
	public static Map<String, Map<String, List<EntityEvent>>> mMapEpg = new HashMap<String, Map<String, List<EntityEvent>>>();
	/** channel id -> its date keys, sorted */
	public static Map<String, List<String>> mMapEpgColomn = new HashMap<String, List<String>>();
	/** the last VOD or series detail */
	public static JSONObject mDetail;
	/**
	 * Episodes are kept as raw JSON objects.
	 */
	public static List<JSONObject> mListEpisode = new ArrayList<JSONObject>();
	public static List<EntitySubtitle> mListSubtitle = new ArrayList<EntitySubtitle>();

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * There is one thread, so requests download one at a time, in the order they were sent.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(1);

	private ControlHttp(Context context) {
		// The application context is kept, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads cannot both create it; the context of the first caller is
	 * the one kept.
	 */
	public static synchronized ControlHttp getInstance(Context context) {
		if (mInstance == null)
			mInstance = new ControlHttp(context);
		return mInstance;
	}

	public void getRequest(final String url, final int requestId, final String tag,
			final CallbackRequest callback) {
		DLog.d(TAG, "request " + requestId + " " + url);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				String failMsg;
				try {
					// Any failure here, whether network, HTTP or a body that is not a JSON object,
					// becomes the failure message.
					reply = new JSONObject(download(url));
					// Only a "status" of "fail", in any letter case, fails the request, with "msg"
					// as the reason or "fail" when it is absent. A missing or different status
					// counts as success.
					failMsg = "fail".equalsIgnoreCase(reply.optString("status")) ? reply.optString("msg", "fail") : null;
				} catch (Exception e) {
					failMsg = String.valueOf(e);
				}
				final JSONObject result = reply;
				final String fail = failMsg;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fail == null) {
							try {
								// A reply that lacks the fields its request id needs throws in
								// store and is reported as a failure, so requestSuccess means the
								// data was stored.
								store(requestId, tag, result);
							} catch (Exception e) {
								callback.requestFail(requestId, String.valueOf(e), tag);
								return;
							}
							callback.requestSuccess(requestId, tag);
						} else {
							DLog.e(TAG, "request " + requestId + " failed: " + fail);
							callback.requestFail(requestId, fail, tag);
						}
					}
				});
			}
		});
	}

	private static String download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows ten seconds each for connecting and for reading.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestProperty("User-Agent", UtilsPath.USER_AGENT);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until the stream ends, when read returns -1.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			// The body is decoded as UTF-8, whatever the response headers say.
			return out.toString("UTF-8");
		} finally {
			// Runs both on success and on any exception.
			conn.disconnect();
		}
	}

	private static void store(int requestId, String tag, JSONObject reply) throws Exception {
		switch (requestId) {
		// The list is built in full before it is assigned, so a malformed entry leaves the
		// previous servers in place.
		case 6: {
			List<EntityServer> servers = new ArrayList<EntityServer>();
			JSONArray array = reply.getJSONArray("servers");
			for (int i = 0; i < array.length(); i++)
				servers.add(new EntityServer(array.getJSONObject(i)));
			mListServers = servers;
			break;
		}
		case 7:
		case 107:
			mListLogin = new ArrayList<EntityLogin>();
			// A reply without usercode stores a login whose code is null; ids 7 and 107 are
			// handled the same way.
			mListLogin.add(new EntityLogin(reply.optString("usercode", null)));
			break;
		case 1001:
			mCategoryListChannel = categories(reply);
			// Only the live list is parsed as EntityChannelList, which adds the EPG link and the
			// dvr flag.
			mListChannel = items(reply, true);
			break;
		case 1002:
			mCategoryListVod = categories(reply);
			mListVod = items(reply, false);
			break;
		case 1006:
			mCategoryListTvSeries = categories(reply);
			mListTvSeries = items(reply, false);
			break;
		case 1009:
			mCategoryListMusic = categories(reply);
			mListMusic = items(reply, false);
			break;
		case 1010:
			mCategoryListRadio = categories(reply);
			mListRadio = items(reply, false);
			break;
		case 1003: {
			// tag is "channelId.epgLink"; the events are kept by day, each day by start
			String id = tag.substring(0, tag.indexOf("."));
			// A TreeMap keeps the date keys in string order, and that becomes the order of the
			// channel's EPG days.
			Map<String, List<EntityEvent>> days = new TreeMap<String, List<EntityEvent>>();
			JSONArray array = reply.getJSONArray("events");
			for (int i = 0; i < array.length(); i++) {
				EntityEvent event = new EntityEvent(array.getJSONObject(i));
				// The key comes from the start time alone, so each event is listed only under the
				// key of its start.
				String key = Utils.getdate(event.getStart() * 1000L);
				if (!days.containsKey(key))
					days.put(key, new ArrayList<EntityEvent>());
				days.get(key).add(event);
			}
			for (List<EntityEvent> list : days.values()) {
				Collections.sort(list, new Comparator<EntityEvent>() {
					@Override
					public int compare(EntityEvent a, EntityEvent b) {
						return Long.compare(a.getStart(), b.getStart());
					}
				});
			}
			// a channel without events has no EPG
			if (days.isEmpty()) {
				mMapEpg.remove(id);
				mMapEpgColomn.remove(id);
			} else {
				mMapEpg.put(id, days);
				// The keys are copied into a new list, so later changes to days do not alter it.
				mMapEpgColomn.put(id, new ArrayList<String>(days.keySet()));
			}
			break;
		}
		case 1004:
		case 1007:
			// Requests 1004 and 1007 keep the whole reply, so mDetail holds whichever detail
			// arrived last.
			mDetail = reply;
			break;
		case 1008: {
			List<JSONObject> episodes = new ArrayList<JSONObject>();
			JSONArray array = reply.getJSONArray("episodes");
			for (int i = 0; i < array.length(); i++)
				episodes.add(array.getJSONObject(i));
			mListEpisode = episodes;
			break;
		}
		case 1005: {
			List<EntitySubtitle> subtitles = new ArrayList<EntitySubtitle>();
			JSONArray array = reply.getJSONArray("subtitles");
			for (int i = 0; i < array.length(); i++)
				subtitles.add(new EntitySubtitle(array.getJSONObject(i)));
			mListSubtitle = subtitles;
			break;
		}
		// Other ids, such as 11 for favourites, store nothing but still report success.
		default:
			break;
		}
	}

	private static List<String> categories(JSONObject reply) throws Exception {
		List<String> list = new ArrayList<String>();
		JSONArray array = reply.getJSONArray("categories");
		for (int i = 0; i < array.length(); i++)
			list.add(array.getString(i));
		return list;
	}

	private static List<EntityParentList> items(JSONObject reply, boolean channel) throws Exception {
		List<EntityParentList> list = new ArrayList<EntityParentList>();
		JSONArray array = reply.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			list.add(channel ? new EntityChannelList(o) : new EntityParentList(o));
		}
		return list;
	}

	/**
	 * The language filter's choices for a state: "all", then each language of that state's
	 * section once, in list order.
	 */
	public List<String> getLanguageList(int state) {
		List<EntityParentList> items;
		switch (state) {
		case 3:
			items = mListVod;
			break;
		case 6:
			items = mListTvSeries;
			break;
		case 9:
			items = mListMusic;
			break;
		case 10:
			items = mListRadio;
			break;
		// Any state other than 3, 6, 9 and 10 uses the live channels.
		default:
			items = mListChannel;
			break;
		}
		List<String> langs = new ArrayList<String>();
		langs.add(mContext.getString(R.string.all));
		for (EntityParentList item : items) {
			// Null and empty languages are skipped and repeats are kept once: en, fr, en, "" gives
			// all, en, fr.
			if (item.getLanguage() != null && !item.getLanguage().isEmpty() && !langs.contains(item.getLanguage()))
				langs.add(item.getLanguage());
		}
		return langs;
	}
}
