/*
 * Holds seven strings that are set once in the constructor and read back through getters; nothing
 * is checked, so any of them may be null. VodPlayData uses it as it is, and TvSeriesPlayData adds
 * the episode fields.
 */
package com.example.gogoott.data;

/**
 * What the full-screen player and its info bar need of a film or an episode.
 */
public class CombinedPlayData {
	private String mProgramName;
	private String mLink;
	private String mCategory;
	private String mYear;
	private String mLanguage;
	private String mSubtitle;
	private String mSubTilteLanguage;

	/**
	 * The arguments are stored in the order given; the subtitle and the subtitle language are
	 * separate strings.
	 */
	public CombinedPlayData(String programName, String link, String category, String year,
			String language, String subtitle, String subTilteLanguage) {
		mProgramName = programName;
		mLink = link;
		mCategory = category;
		mYear = year;
		mLanguage = language;
		mSubtitle = subtitle;
		mSubTilteLanguage = subTilteLanguage;
	}

	public String getProgramName() {
		return mProgramName;
	}

	public String getLink() {
		return mLink;
	}

	public String getCategory() {
		return mCategory;
	}

	public String getYear() {
		return mYear;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public String getSubTilteLanguage() {
		return mSubTilteLanguage;
	}
}
