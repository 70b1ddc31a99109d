/*
 * Reacts to a connectivity broadcast by refreshing a news notification once mobile data or Wi-Fi
 * is connected. A background task fetches the server's news digest and compares it with the one
 * saved in the "Notication" preferences. Only when the two differ does it download the news JSON
 * and its image. The digest is saved, and the notification shown through NewsNotificationHelper,
 * only after both downloads succeed. The parsed JSON and bitmap pass from the worker thread to
 * onPostExecute through fields of this receiver.
 */
package com.lenovo.search.next.newimplement.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.newimplement.utils.ServerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetStateChangeReceiver extends BroadcastReceiver{
	String mNewsJsonString;
	String mServerMd5;

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either network type being connected is enough; when neither is reported, nothing is
		// fetched.
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
			updateNotification(context);
		}
	}

	Bitmap newsBitmap;
	JSONObject mNewsJsonObject;

	private void updateNotification(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			boolean needShow = false;

			@Override
			protected Void doInBackground(Void... arg0) {

				mServerMd5 = HttpUtils.getUrl(ServerUtils.getNotificationNewsMd5Url());

				// A null or empty digest counts as unchanged, so no download happens.
				if (isMd5Different(context, mServerMd5)) {
					if (downloadNotification(context)) {
						// Saving the digest only after a successful download means a failed one is
						// retried on the next connection.
						updateNotificationMd5(context, mServerMd5);
						needShow = true;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// needShow is written in doInBackground and read here on the main thread after
				// the background step has finished.
				if (needShow) {
					try {
						// A missing key in the news JSON makes show throw before notifying, so
						// nothing is posted and the error is printed.
						NewsNotificationHelper.INSTANCE.show(context,true,mNewsJsonObject,newsBitmap);
						Log.e("lenovo_search", "NetStateChangeReceiver.onPostExecute ... after show");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute(null, null);

	}

	/**
	 * Returns true once the JSON parses, has an "img" key and the image stream was read; a stream
	 * that decodes to no bitmap still counts as success.
	 */
	private boolean downloadNotification(Context context) {
		 Log.e("lenovo_search", "enter NetStateChangeReceiver.downloadNotification");
		boolean res = false;
	mNewsJsonString = HttpUtils.getUrl(ServerUtils.getNotificationNewsUrl());
		if (mNewsJsonString == null) {
			return res;
		}
		try {
			mNewsJsonObject = new JSONObject(mNewsJsonString);
			String url = mNewsJsonObject.getString("img");
			InputStream is = new URL(url).openStream();
			try {
				newsBitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			res = true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * With nothing stored the saved digest reads as "", so any non-empty server digest counts as
	 * new on the first run.
	 */
	private static boolean isMd5Different(Context context, String newMd5) {
		boolean res = false;
		if (!TextUtils.isEmpty(newMd5)) {
			SharedPreferences sp = context.getSharedPreferences("Notication", Context.MODE_PRIVATE);
			String orignalMd5 = sp.getString("NotificationNewsMd5", "");
			res = !newMd5.equals(orignalMd5);
		}
		return res;
	}
	private void updateNotificationMd5(Context context, String newMd5) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Notication", Context.MODE_PRIVATE).edit();
		editor.putString("NotificationNewsMd5", newMd5);
		editor.apply();
	}
}
