package com.lenovo.lps.sus.util;

import com.lenovo.lps.sus.task.QueryTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the query URL builder of the vendor update SDK (SUS), which can't be had. The URL is
 * this stand-in's own: baseUrl?pkg=...&appkey=...&vc=...&vn=...&channel=...&mode=...&..., each value
 * left out when it is null. The flags, the client and query keys, type, affair id, task and device id
 * are not sent.
 */
public class QueryUrlBuilder {

	public static String buildByPackageName(int mode, int protocol, String clientKey,
			String appKey, String packageName, String versionCode,
			Boolean appFlag, String customInput, String tagsName, String baseUrl,
			Map<String, String> ordinalMap, String queryKey, String queryExtra, Boolean queryFlag,
			String tags, int type, long affairId, QueryTask queryTask, String channel,
			Boolean flag, String deviceModel, String deviceVendor, String osVersion,
			String language, String resolution, String versionName, String deviceId,
			String networkType, String operatorName, String sdkVersion) {
		return build(baseUrl, packageName, appKey, versionCode, versionName, channel, mode,
				customInput, tagsName, tags, queryExtra, ordinalMap, deviceModel, deviceVendor,
				osVersion, language, resolution, networkType, operatorName, sdkVersion);
	}

	public static String buildByAppKey(int mode, int protocol, String clientKey,
			String packageName, String appKey, String versionCode,
			Boolean appFlag, String customInput, String tagsName, String baseUrl,
			Map<String, String> ordinalMap, String queryKey, String queryExtra, Boolean queryFlag,
			String tags, int type, long affairId, QueryTask queryTask, String channel,
			Boolean flag, String deviceModel, String deviceVendor, String osVersion,
			String language, String resolution, String versionName, String deviceId,
			String networkType, String operatorName, String sdkVersion) {
		return build(baseUrl, packageName, appKey, versionCode, versionName, channel, mode,
				customInput, tagsName, tags, queryExtra, ordinalMap, deviceModel, deviceVendor,
				osVersion, language, resolution, networkType, operatorName, sdkVersion);
	}

	private static String build(String baseUrl, String packageName, String appKey,
			String versionCode, String versionName, String channel, int mode, String customInput,
			String tagsName, String tags, String extra, Map<String, String> ordinalMap,
			String deviceModel, String deviceVendor, String osVersion, String language,
			String resolution, String networkType, String operatorName, String sdkVersion) {
		StringBuilder url = new StringBuilder(baseUrl).append('?');
		append(url, "pkg", packageName);
		append(url, "appkey", appKey);
		append(url, "vc", versionCode);
		append(url, "vn", versionName);
		append(url, "channel", channel);
		append(url, "mode", String.valueOf(mode));
		append(url, "custom", customInput);
		append(url, tagsName, tags);
		append(url, "extra", extra);
		if (ordinalMap != null) {
			for (Map.Entry<String, String> entry : ordinalMap.entrySet()) {
				append(url, entry.getKey(), entry.getValue());
			}
		}
		append(url, "model", deviceModel);
		append(url, "vendor", deviceVendor);
		append(url, "os", osVersion);
		append(url, "lang", language);
		append(url, "res", resolution);
		append(url, "net", networkType);
		append(url, "operator", operatorName);
		append(url, "sdk", sdkVersion);
		return url.toString();
	}

	private static void append(StringBuilder url, String name, String value) {
		if (value == null) {
			return;
		}
		if (url.charAt(url.length() - 1) != '?') {
			url.append('&');
		}
		try {
			url.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
