/*
 * Adds an episode's name, season and number, all as strings, to the shared play fields; every
 * value is fixed at construction.
 */
package com.example.gogoott.data;

public class TvSeriesPlayData extends CombinedPlayData {
	private String mEpisodeName;
	private String mSeason;
	private String mNumber;

	public TvSeriesPlayData(String programName, String link, String category, String year,
			String language, String subtitle, String subTilteLanguage, String episodeName,
			String season, String number) {
		// The first seven arguments go to CombinedPlayData in the same order.
		super(programName, link, category, year, language, subtitle, subTilteLanguage);
		mEpisodeName = episodeName;
		mSeason = season;
		mNumber = number;
	}

	public String getEpisodeName() {
		return mEpisodeName;
	}

	public String getSeason() {
		return mSeason;
	}

	public String getNumber() {
		return mNumber;
	}
}
