/*
 * Resolves the speech server base address and builds each endpoint URL by appending a fixed path
 * to it. The base is read again on every call and never cached. It comes from the app's manifest
 * meta-data, then from the Settings property, and finally from the built-in default. The overloads
 * that take a domain ignore the base entirely and rebuild the address from the host found in that
 * domain.
 */
package com.lenovo.lasf.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.lasf.Settings;

import java.net.MalformedURLException;
import java.net.URL;

public class LasfConstant {

	public static final String DEFAULT_SERVER_BASE_ADDR = "http://asr.vendor.example";

	public static String URI_CONNECT(Context c) {
		return getLasfServerBaseUrl(c) + "/lasf/connect";
	}

	public static String URI_SYNC_CONTACT(Context c) {
		return getLasfServerBaseUrl(c) + "/lasf/sync/contacts";
	}

	public static String URL_ASR(Context c) {
		return getLasfServerBaseUrl(c) + "/lasf/asr";
	}

	/**
	 * Tries each source in turn, and the first one that returns non-null wins. The chosen address
	 * is logged on every call.
	 */
	static public String getLasfServerBaseUrl(Context context) {
		String addr = null;
		if (addr == null) {
			addr = readServerAddrUrlFromAppMeta(context);
		}
		if (addr == null) {
			addr = readServerAddrUrlFromSettingFile(context);
		}
		if (addr == null) {
			addr = DEFAULT_SERVER_BASE_ADDR;
		}

		Log.d(TAG, "use server url:" + addr);
		return addr;
	}

	private static String readServerAddrUrlFromSettingFile(Context context) {
		String addr = Settings.getProperty("setting.server_add_url", null);
		return addr;
	}

	/**
	 * Any failure, such as the package not being found, is printed and yields null, so the caller
	 * falls through to the settings file.
	 */
	private static String readServerAddrUrlFromAppMeta(Context context) {
		String addr = null;
		try {

			ApplicationInfo applicationinfo = null;
			String packName = context.getPackageName();
			applicationinfo = context.getPackageManager().getApplicationInfo(
					packName, PackageManager.GET_META_DATA);
			if (applicationinfo != null && applicationinfo.metaData != null) {
				addr = applicationinfo.metaData
						.getString("SERVER_ADDR_URI");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return addr;
	}

	public static String URL_ASR(Context c, String domain) {
		String hostUrl = "";
		if (!domain.startsWith("http://")) {
			hostUrl += "http://";
		}
		hostUrl += domain;
		try {
			URL url = new URL(hostUrl);
			String host = url.getHost();
			return "http://" + host + "/lasf/asr";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return hostUrl;
	}

	public static String URL_PING(Context c) {
		return getLasfServerBaseUrl(c) + "/lasf/ping";
	}

	/**
	 * Uses the same host extraction as the domain overload of URL_ASR, with the ping path instead.
	 */
	public static String URL_PING(Context c, String domain) {
		String hostUrl = "";
		if (!domain.startsWith("http://")) {
			hostUrl += "http://";
		}
		hostUrl += domain;
		try {
			URL url = new URL(hostUrl);
			String host = url.getHost();
			return "http://" + host + "/lasf/ping";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return hostUrl;
	}

	public static String URL_LOG(Context c) {
		return getLasfServerBaseUrl(c) + "/lasf/asr/log";
	}

	static final String KEY_UPLOAD_ID = "key_upload_id";
	static final String KEY_CONTACTSEXPEND = "key_contactsexpend";
	static public String LASF_DEV = "lenovo.rt.urc.sdk";
	protected static final String TAG = "LasfConstant";
	public static final String KEY_WEB_ENGIN_SERVER_URL = "key_web_engine_server_url";
	public static final String SP_NAME = "lasf_settings";
	public static final String KEY_UID = "uid";
}
