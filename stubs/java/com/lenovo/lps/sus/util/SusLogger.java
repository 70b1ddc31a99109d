package com.lenovo.lps.sus.util;

import android.util.Log;

/**
 * Stand-in for the logger of the vendor update SDK (SUS), which can't be had.
 */
public class SusLogger {
	private static final String TAG = "SUS";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
