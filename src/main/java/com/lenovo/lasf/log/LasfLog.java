/*
 * Builds one JSON log record for a speech session when it is constructed, and returns its text
 * from toString(). A stored user id is required. The record also carries the device maker and
 * model, the Android ID, the network type, the begin and end values passed in, and every WebLog as
 * an element of the "aes" array.
 */
package com.lenovo.lasf.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.lenovo.lasf.TheApplication;
import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.speech.net.PostParam;
import com.lenovo.lasf.util.SPUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 记录日志
 * 
 */
public class LasfLog {

	JSONStringer mLogs;

	/**
	 * Throws before building anything if no uid is stored, which shows up as the Long.MIN_VALUE
	 * default coming back. So a half-built record never exists.
	 */
	public LasfLog(String dev, long bos, long eos, List<WebLog> aes,
			String stat) throws JSONException, IOException {
		long uid = SPUtil.getLong(LasfConstant.KEY_UID, Long.MIN_VALUE);
		if (Long.MIN_VALUE == uid) {
			throw new IOException("uid not found, cancel update log!");
		}

		PostParam pp = new PostParam();
		mLogs = new JSONStringer();
		mLogs.object();
		mLogs.key("stat").value(stat);
		mLogs.key("dtp").value(getDtp());
		mLogs.key("ver").value(pp.ver + "");
		mLogs.key("did").value(getDeviceId());
		mLogs.key("uid").value(uid);
		// A null or empty dev falls back to LasfConstant.LASF_DEV.
		if (dev == null || "".equals(dev)) {
			dev = LasfConstant.LASF_DEV;
		}
		mLogs.key("dev").value(dev);
		// Every state other than a connected Wi-Fi network is reported as "mobile net", including
		// having no network at all.
		mLogs.key("ntt").value(isWifiConnected() ? "wifi" : "mobile net");
		mLogs.key("bos").value(bos);
		mLogs.key("eos").value(eos);
		mLogs.key("aes").array();
		// Each WebLog is a JSONObject, so it is written as a nested object, and an empty list
		// gives an empty "aes" array.
		for (WebLog aeLog : aes) {
			mLogs.value(aeLog);
		}
		mLogs.endArray();
		mLogs.endObject();
	}

	boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) TheApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	String getDtp() {
		return Build.MANUFACTURER + "/" + Build.DEVICE;
	}

	String getDeviceId() {
		return Settings.Secure.getString(TheApplication.getInstance()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String toString() {
		return "" + mLogs;
	}
}
