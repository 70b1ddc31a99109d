/*
 * Reads the SUS_CHANNEL entry from the app's own manifest meta-data. If the package lookup fails,
 * it logs the stack trace and returns the empty initial value.
 */
package com.lenovo.search.next.newimplement.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoHelper {

	private static final String SUS_CHANNEL_KEY = "SUS_CHANNEL";

	public static String getChannel(Context context) {
		String res = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString yields null when the key is absent, so a missing entry returns null
			// rather than an empty string.
			res = appInfo.metaData.getString(SUS_CHANNEL_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}

}
