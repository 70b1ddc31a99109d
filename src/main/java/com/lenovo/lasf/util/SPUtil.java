/*
 * Reads and writes long, string and boolean values in one private preferences file named
 * lasf_settings, fetched from the application instance on every call. Each put commits
 * synchronously and returns whether the write reached storage.
 */
package com.lenovo.lasf.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.lasf.TheApplication;

public class SPUtil {
	static final String SPNAME = "lasf_settings";
	static final int MODE = Context.MODE_PRIVATE;
	
	public static Boolean putLong(String key, long value) {
		SharedPreferences sp = TheApplication.getInstance().getSharedPreferences(
				SPNAME, MODE);
		return sp.edit().putLong(key, value).commit();
	}
	
	public static Long getLong(String key, long defValue) {
		SharedPreferences sp = TheApplication.getInstance().getSharedPreferences(
				SPNAME, MODE);
		// The default is returned when the key is missing. A key stored under another type makes
		// the getter throw ClassCastException.
		return sp.getLong(key, defValue);
	}
	
	public static Boolean putString(String key, String value) {
		SharedPreferences sp = TheApplication.getInstance().getSharedPreferences(
				SPNAME, MODE);
		return sp.edit().putString(key, value).commit();
	}
	
	public static String getString(String key, String defValue) {
		SharedPreferences sp = TheApplication.getInstance().getSharedPreferences(
				SPNAME, MODE);
		return sp.getString(key, defValue);
	}
	
	
	public static Boolean putBoolean(String key, Boolean value) {
		SharedPreferences sp = TheApplication.getInstance().getSharedPreferences(
				SPNAME, MODE);
		// A null value unboxes here and throws NullPointerException, and getBoolean does the same
		// with a null default.
		return sp.edit().putBoolean(key, value).commit();
	}
	
	public static Boolean getBoolean(String key, Boolean defValue) {
		SharedPreferences sp = TheApplication.getInstance().getSharedPreferences(
				SPNAME, MODE);
		return sp.getBoolean(key, defValue);
	}
}
