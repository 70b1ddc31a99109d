/*
 * Shared constants: the logcat tag, a debug switch, millisecond time units, JSON save folder names
 * and an image cache size.
 */
package com.lenovo.search.next.newimplement.utils;

public class Constants {

	public static final String LOGCAT_TAG = "lenovo_search";
	public static final boolean DEBUG = true;

	public static final class TimeConstant {
		public static final int SECOND = 1000;
		/**
		 * These are milliseconds, so MINUTE is 60,000 and HOUR is 3,600,000.
		 */
		public static final int MINUTE = 60 * SECOND;
		public static final int HOUR = 60 * MINUTE;
	}

	public static final String MODEL_JSON_SAVE_DIR = "modelJson";
	public static final String DATA_JSON_SAVE_DIR = "dataJson";

	public static final int IMAGE_CACHE_SIZE = 10 * 1024 * 1024;
}
