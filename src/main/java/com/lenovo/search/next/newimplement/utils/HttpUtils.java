/*
 * Performs a GET and returns the body text. Each access and any failure is reported to
 * UploadData.Server under the URL with its query string removed.
 */
package com.lenovo.search.next.newimplement.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	public static String getUrl(String urlString) {
		Log.d(Constants.LOGCAT_TAG, "get url:" + urlString);
		UploadData.Server.upAccess(getUrlPath(urlString));
		HttpURLConnection urlConnection = null;
		StringBuilder inputStringBuilder = new StringBuilder();
		String res = null;
		// Stays 0 in the error report if the failure comes before any response code. For an error
		// status the code is set but getInputStream throws, so that code is reported.
		int resCode = 0;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			resCode = urlConnection.getResponseCode();

			InputStream inputStream = new BufferedInputStream(
					urlConnection.getInputStream());
			FileUtils.getInputString("get url:" + urlString, inputStream,
					inputStringBuilder);
			// A read failure inside getInputString is not rethrown, so the result is then an empty
			// string rather than null.
			res = inputStringBuilder.toString();
		} catch (Exception e) {
			Log.e(Constants.LOGCAT_TAG, "get url fail,url:" + urlString
					+ " error:" + e, e);
			UploadData.Server.upError(getUrlPath(urlString), resCode,
					e.toString());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return res;
	}

	private static String getUrlPath(String url) {
		String res = url;
		// Cuts at the first '?', so "a/b?q=1" becomes "a/b".
		if (url.contains("?")) {
			res = url.substring(0, url.indexOf('?'));
		}
		return res;
	}
}
