/*
 * Reads an event from JSON; missing fields become 0 or empty maps, never null.
 */
package com.example.gogoott.entity;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One EPG event; start and end in seconds, title and description by language.
 */
public class EntityEvent {
	private long mStart;
	private long mEnd;
	private Map<String, String> mTitle;
	private Map<String, String> mDesc;

	public EntityEvent(JSONObject o) {
		// A start that is missing or not a number gives 0.
		mStart = o.optLong("start");
		mEnd = o.optLong("end");
		mTitle = toMap(o.optJSONObject("title"));
		mDesc = toMap(o.optJSONObject("desc"));
	}

	private static Map<String, String> toMap(JSONObject o) {
		// A LinkedHashMap keeps the keys in the JSON object's iteration order, and that order
		// decides the title fallback in the event adapter.
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (o != null) {
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				// Values that are not strings are stored in their string form.
				map.put(key, o.optString(key));
			}
		}
		return map;
	}

	public long getStart() {
		return mStart;
	}

	public long getEnd() {
		return mEnd;
	}

	public Map<String, String> getTitle() {
		return mTitle;
	}

	public Map<String, String> getDesc() {
		return mDesc;
	}
}
