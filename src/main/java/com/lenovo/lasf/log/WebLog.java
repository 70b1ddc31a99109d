/*
 * A JSONObject that describes one web request. The constructor stamps the start fields, and
 * close() fills in the end time, the result code, the result text and a "pst" array. Errors from
 * put are printed and swallowed, so a failed key is simply left out rather than thrown.
 */
package com.lenovo.lasf.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLog extends JSONObject {

	private boolean isAborted;
	private boolean isClosed;

	/**
	 * "brt" and "ert" start with the same creation time, and "ert" keeps it unless close() later
	 * overwrites it. rcf 0 and an empty rcn are the defaults until close().
	 */
	public WebLog(String vdm) {
		// join data to member
		putData("egt", "thinkit-net");
		// A null or empty vdm is stored as the four-letter string "null", not as JSON null.
		if (vdm == null || "".equals(vdm)) {
			vdm = "null";
		}
		putData("vdm", vdm);
		putData("brt", System.currentTimeMillis());
		putData("ert", System.currentTimeMillis());
		putData("rcf", 0L);
		putData("rcn", "");
	}

	/**
	 * Calling close() again just overwrites the same keys with the latest values.
	 */
	public void close(int rcf, String rcn, JSONArray basr) {
		// join data to member
		putData("ert", System.currentTimeMillis());
		putData("rcf", rcf);
		putData("rcn", rcn);
		putData("pst", basr);
		isClosed = true;
	}

	public boolean isAborted() {
		return isAborted;
	}

	private boolean isClosed() {
		return isClosed;
	}

	private void putData(String key, String val) {
		try {
			put(key, val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void putData(String key, long val) {
		try {
			put(key, val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void putData(String key, JSONArray val) {
		try {
			put(key, val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
