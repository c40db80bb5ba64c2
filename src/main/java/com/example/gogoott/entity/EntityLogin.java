/*
 * Holds the user code from a login reply; the code may be null.
 */
package com.example.gogoott.entity;

public class EntityLogin {
	private String mUserCode;

	public EntityLogin(String userCode) {
		mUserCode = userCode;
	}

	public String getUserCode() {
		return mUserCode;
	}
}
