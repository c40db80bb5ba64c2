/*
 * Reads the fields common to all items from JSON, with "" for any missing string. The copy
 * constructor copies every field, including the channel id and the favourite flag.
 */
package com.example.gogoott.entity;

import org.json.JSONObject;

/**
 * One item of a section list (channel, film, series, track, station) as the server sends it.
 * Two items are equal when their ids are, so copies of one item match.
 */
public class EntityParentList {
	private String mId;
	private String mName;
	private String mLink;
	private String mCategory;
	private String mLanguage;
	private String mLogoUrl;
	/**
	 * Not read from JSON; it stays null until setChannelId, which search copies use for the item's
	 * place in the whole list.
	 */
	private String mChannelId;
	private boolean mFav;

	public EntityParentList(JSONObject o) {
		mId = o.optString("id");
		mName = o.optString("name");
		mLink = o.optString("link");
		mCategory = o.optString("category");
		mLanguage = o.optString("language");
		mLogoUrl = o.optString("logo");
		// Only a "fav" of exactly 1 marks a favourite.
		mFav = o.optInt("fav") == 1;
	}

	public EntityParentList(EntityParentList other) {
		mId = other.mId;
		mName = other.mName;
		mLink = other.mLink;
		mCategory = other.mCategory;
		mLanguage = other.mLanguage;
		mLogoUrl = other.mLogoUrl;
		mChannelId = other.mChannelId;
		mFav = other.mFav;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getLink() {
		return mLink;
	}

	public String getCategory() {
		return mCategory;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public boolean getFav() {
		return mFav;
	}

	public void setFav(boolean fav) {
		mFav = fav;
	}

	@Override
	public boolean equals(Object o) {
		// A null id matches nothing, not even the same object.
		return o instanceof EntityParentList && mId != null && mId.equals(((EntityParentList) o).mId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
		return mId == null ? 0 : mId.hashCode();
	}
}
