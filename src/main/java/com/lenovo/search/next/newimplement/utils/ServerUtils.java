package com.lenovo.search.next.newimplement.utils;

import android.content.Context;

public class ServerUtils {

	public static final boolean DEBUG_URL = false;
	private static final boolean DEBUG_MODEL_LIST = false;
	private static final boolean DEBUG_MODEL_DATA = false;
	public static final boolean DEBUG_NO_CDN = false || DEBUG_URL
			|| DEBUG_MODEL_LIST || DEBUG_MODEL_DATA;
	public static final boolean DEBUG_SAVE_SDCARD = false || DEBUG_NO_CDN;

	public static String getNotificationNewsMd5Url() {
		String url;
		url = "http://cdn.searchapp.example/hao/json/notify/notify.md5";
		return url;
	}

	public static String getNotificationNewsUrl() {
		String url;
		url = "http://cdn.searchapp.example/hao/json/notify/notify.json";
		return url;
	}

	public static String getNotificationSmartNewsMd5Url() {
		String url;
		url = "http://cdn.searchapp.example/hao/json/smartnews/smartnews.md5";
		return url;
	}

	public static String getNotificationSmartNewsUrl() {
		String url;
		url = "http://cdn.searchapp.example/hao/json/smartnews/smartnews.json";
		return url;
	}

	public static String getModelListMd5Url() {
		String url;
		url = "http://cdn.searchapp.example/hao/json/template/version.md5";
		return url;
	}

	public static String getModelListUrl() {
		String url;
		url = "http://cdn.searchapp.example/hao/json/template/version.json";
		return url;
	}

	public static String getModelDataMd5Url(int modelId) {
		String url;
		url = "http://api.searchapp.example/api/data/" + modelId + "/";
		return url;
	}

	public static String getHotWordsUrl(Context context) {
        String url = "http://api.searchapp.example/api/v1/search/hotword?channel=" + AppInfoHelper.getChannel(context);
		return url;
	}

    public static String getSearchUrl() {
        String url = "http://api.searchapp.example/api/v1/search/rewrite";
        return url;
    }

}
