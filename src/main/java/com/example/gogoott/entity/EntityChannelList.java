/*
 * A live channel: a list item plus the EPG link and the dvr flag, read from the same JSON object.
 */
package com.example.gogoott.entity;

import org.json.JSONObject;

public class EntityChannelList extends EntityParentList {
	private String mEpgLink;
	private int mDvrFlag;

	public EntityChannelList(JSONObject o) {
		super(o);
		mEpgLink = o.optString("epg");
		// optInt gives 0 when "dvr" is missing.
		mDvrFlag = o.optInt("dvr");
	}

	public EntityChannelList(EntityChannelList other) {
		super(other);
		mEpgLink = other.mEpgLink;
		mDvrFlag = other.mDvrFlag;
	}

	public String getEpgLink() {
		return mEpgLink;
	}

	public int getDvrFlag() {
		return mDvrFlag;
	}
}
