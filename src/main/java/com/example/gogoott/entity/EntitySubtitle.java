/*
 * One subtitle choice: its language and its link, each "" when missing from the JSON.
 */
package com.example.gogoott.entity;

import org.json.JSONObject;

public class EntitySubtitle {
	private String mLanguage;
	private String mLink;

	public EntitySubtitle(JSONObject o) {
		mLanguage = o.optString("language");
		mLink = o.optString("link");
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getLink() {
		return mLink;
	}
}
