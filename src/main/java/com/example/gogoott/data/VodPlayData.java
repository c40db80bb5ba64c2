/*
 * Adds nothing to CombinedPlayData; the constructor passes all seven values straight through.
 */
package com.example.gogoott.data;

public class VodPlayData extends CombinedPlayData {
	public VodPlayData(String programName, String link, String category, String year,
			String language, String subtitle, String subTilteLanguage) {
		super(programName, link, category, year, language, subtitle, subTilteLanguage);
	}
}
