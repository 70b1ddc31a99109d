/*
 * Supplies fixed endpoint addresses. The notification, smart-news and template list JSON each have
 * a companion .md5 address, alongside the model data, hot word and search rewrite endpoints. The
 * debug flags are compile-time switches.
 */
package com.lenovo.search.next.newimplement.utils;

import android.content.Context;

public class ServerUtils {

	public static final boolean DEBUG_URL = false;
	private static final boolean DEBUG_MODEL_LIST = false;
	private static final boolean DEBUG_MODEL_DATA = false;
	/**
	 * Turning on any of the three flags above enables DEBUG_NO_CDN, which in turn enables
	 * DEBUG_SAVE_SDCARD; as written, all are false.
	 */
	public static final boolean DEBUG_NO_CDN = false || DEBUG_URL
			|| DEBUG_MODEL_LIST || DEBUG_MODEL_DATA;
	public static final boolean DEBUG_SAVE_SDCARD = false || DEBUG_NO_CDN;

	public static String getNotificationNewsMd5Url() {
		return "http://cdn.searchapp.example/hao/json/notify/notify.md5";
	}

	public static String getNotificationNewsUrl() {
		return "http://cdn.searchapp.example/hao/json/notify/notify.json";
	}

	public static String getNotificationSmartNewsMd5Url() {
		return "http://cdn.searchapp.example/hao/json/smartnews/smartnews.md5";
	}

	public static String getNotificationSmartNewsUrl() {
		return "http://cdn.searchapp.example/hao/json/smartnews/smartnews.json";
	}

	public static String getModelListMd5Url() {
		return "http://cdn.searchapp.example/hao/json/template/version.md5";
	}

	public static String getModelListUrl() {
		return "http://cdn.searchapp.example/hao/json/template/version.json";
	}

	public static String getModelDataMd5Url(int modelId) {
		// The id becomes the last path segment followed by a slash, so 42 gives a path ending in
		// data/42/.
		return "http://api.searchapp.example/api/data/" + modelId + "/";
	}

	public static String getHotWordsUrl(Context context) {
        // The channel is appended without encoding, and a null channel becomes the text "null".
        return "http://api.searchapp.example/api/v1/search/hotword?channel=" + AppInfoHelper.getChannel(context);
	}

    public static String getSearchUrl() {
        return "http://api.searchapp.example/api/v1/search/rewrite";
    }

}
