/*
 * Holds a server entry: a pid and two server strings, each "" when missing from the JSON.
 */
package com.example.gogoott.entity;

import org.json.JSONObject;

public class EntityServer {
	private String mPid;
	private String mServer1st;
	private String mServer2nd;

	public EntityServer(JSONObject o) {
		mPid = o.optString("pid");
		mServer1st = o.optString("server1");
		mServer2nd = o.optString("server2");
	}

	public String getPid() {
		return mPid;
	}

	public String getConnServer1st() {
		return mServer1st;
	}

	public String getConnServer2nd() {
		return mServer2nd;
	}
}
