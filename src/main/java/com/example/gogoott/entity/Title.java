package com.example.gogoott.entity;

/**
 * The screen title pair; a null part leaves that title as it is.
 */
public class Title {
	private String mMain;
	private String mSub;

	public Title(String main, String sub) {
		mMain = main;
		mSub = sub;
	}

	public String getMain() {
		return mMain;
	}

	public String getSub() {
		return mSub;
	}
}
