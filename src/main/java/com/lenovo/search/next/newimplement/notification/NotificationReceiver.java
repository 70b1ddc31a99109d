/*
 * Handles taps on a search notification's two headline views and its refresh button, and handles
 * connectivity changes. A "smartnews" preferences file holds the downloaded headline list as a
 * JSON array string, the index of the next pair to show, and the digest of the list.
 * refreshTextView shows the pair at the stored index and advances it; findTextViewText later reads
 * back the pair last shown so the tapped headline can be searched. Refresh and a new connection
 * also start a background check that downloads the list only when the server digest changes, then
 * restarts it at the first pair.
 */
package com.lenovo.search.next.newimplement.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.newimplement.utils.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationReceiver extends BroadcastReceiver{
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	public static final int BUTTON_NEWS_1 = 1;
	public static final int BUTTON_NEWS_2 = 2;
	public static final int BUTTON_REFRESH = 3;
	public static final String PAR_KEY = "RemoteView";
	//有两个button的id
	public static final String ACTION_NOTIFICATION_TV1 = "com.lenovo.search.next.newimplement.notification.TV1_ButtonClick";
	public static final String ACTION_NOTIFICATION_TV2 = "com.lenovo.search.next.newimplement.notification.TV2_ButtonClick";
	public static final String ACTION_NOTIFICATION_REFRESH = "com.lenovo.search.next.newimplement.notification.REFRESH_ButtonClick";

	//判断网络是否改变
	public static final String ACTION_CONNECT_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	private static final String SMART_NEWS = "smartnews"; //本地保存sp文件名字
	private static final String SMART_NEWS_MD5 = "smartnews_md5";
	private static final String SMART_NEWS_FIRST = "smartnews_first";
	private static final String SMART_NEWS_LIST = "smartnews_list";
	public static boolean REFRESH=true;
	private static final String SMART_NEWS_COUNT = "smartnews_count";


	public int mSmartNewsCount;
	public String mServerMd5;
	public String mNewsJsonString;


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The first view maps to slot 0 and the second to slot 1 of the pair last shown.
		if ( action.equals(ACTION_NOTIFICATION_TV1)){

			String searchString = findTextViewText(context,0);
			if (searchString != null) {
				SearchNotificationHelper.INSTANCE.textViewClicked(searchString, 0);
			}

		} else if (action.equals(ACTION_NOTIFICATION_TV2)){

			String searchString = findTextViewText(context,1);
			if (searchString != null) {
				SearchNotificationHelper.INSTANCE.textViewClicked(searchString,1);
			}

		} else if (action.equals(ACTION_NOTIFICATION_REFRESH)){

			// The next pair from the stored list is shown at once; if the server list has changed,
			// the download then replaces it with the first pair of the new list.
			refreshTextView(context);
			updateNotification(context);

		} else if (action.equals(ACTION_CONNECT_CHANGE)) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 当前网络已连接
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                SearchNotificationHelper.INSTANCE.show(context, true);
                refreshTextView(context);
				updateNotification(context);
			}

		}
	}

	/**
	 * The stored index already points past the pair on screen, so the slot is read at index - 2 +
	 * number: with index 4, slot 0 reads item 2 and slot 1 reads item 3. Returns null when no list
	 * is stored, when the list does not parse, or when the index is out of range.
	 */
	private String findTextViewText(Context context, int number) {
		String list = getSmartNewsSP(context, SMART_NEWS_LIST);
		String countText = getSmartNewsSP(context, SMART_NEWS_COUNT);
		String headline = null;
		if (list != null) {
			JSONArray smartNewsJsonArray = null;
			try {
				smartNewsJsonArray = new JSONArray(list);
			} catch (JSONException e) {
				e.printStackTrace();
				return headline;
			}

			Integer smartNewsCount = Integer.parseInt(countText);

			// An index of 0 means the last pair was shown and the index wrapped. With 6 items, or 7
			// (whose lone last item is never shown), this reads positions 4 and 5.
			if (smartNewsCount == 0) {
				smartNewsCount = smartNewsJsonArray.length() / 2 * 2;
			}
			Integer headlineIndex = smartNewsCount + number - 2;
			try {
				headline = smartNewsJsonArray.getString(headlineIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return headline;

	}

	/**
	 * Shows the pair at the stored index and advances it by 2, wrapping to 0 when no full pair is
	 * left: with 6 or 7 items, 0, 2, 4, 0. Any failure is swallowed and leaves the text unchanged.
	 */
	private void refreshTextView(Context context) {
		Integer smartNewsCount;
		String list;
		String countText;

		String smartNewsTitle1 = null;
		String smartNewsTitle2 = null;

		try {
			list = getSmartNewsSP(context, SMART_NEWS_LIST);
			countText = getSmartNewsSP(context, SMART_NEWS_COUNT);
			smartNewsCount = Integer.parseInt(countText);

			/*============================从SharedPerference中读取新闻列表============================*/
			JSONArray smartNewsJsonArray = new JSONArray(list);
			/*============================获取显示的新闻index============================*/
			if (smartNewsCount < smartNewsJsonArray.length()){
				smartNewsTitle1 = smartNewsJsonArray.getString(smartNewsCount);
				smartNewsTitle2 = smartNewsJsonArray.getString(smartNewsCount+1);
				smartNewsCount += 2;
				// Wraps when fewer than two items follow: with 5 items, index 2 becomes 4, and 4 +
				// 1 >= 5, so it resets to 0 and item 4 is never shown.
				if (smartNewsCount + 1 >= smartNewsJsonArray.length()){
					smartNewsCount = 0;
				}
				// The index is saved only after both titles were read.
				setSmartNewsSP(context, SMART_NEWS_COUNT, smartNewsCount.toString());
			} else {
				Log.e("lenovo","smartNewsCount error!");
			}

		} catch (Exception e) {
		}
		// Without both titles the notification keeps its current text.
		if (smartNewsTitle1 != null && smartNewsTitle2 !=null) {
			SearchNotificationHelper.INSTANCE.updateTextView(smartNewsTitle1,smartNewsTitle2 );
		}

	}


	/**
	 * downloadNotification runs on the worker thread, so its refreshTextView call, and the
	 * updateTextView call that follows from it, run there too.
	 */
	private void updateNotification(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				// A null or empty digest is treated as unchanged and nothing is downloaded.
				String serverMd5 = HttpUtils.getUrl(ServerUtils.getNotificationSmartNewsMd5Url());

				// The digest is stored only after downloadNotification returns true.
				if (isMd5Different(context, serverMd5)) {
					if (downloadNotification(context)) {
						setSmartNewsSP(context, SMART_NEWS_MD5, serverMd5);
					}
				}
				return null;
			}
		}.execute(null, null);

	}

	/**
	 * The response is stored without being parsed; a list that is not a JSON array only shows up
	 * later, when refreshTextView fails and changes nothing.
	 */
	private boolean downloadNotification(Context context) {
		Log.e("lenovo_search", "enter NetStateChangeReceiver.downloadNotification");

		String newsJsonString = HttpUtils.getUrl(ServerUtils.getNotificationSmartNewsUrl());
		String smartNewsCount = "0";
		// A failed download keeps the stored list and returns false, so the digest is not stored
		// and the download is tried again.
		if (newsJsonString == null) {
			return false;
		}

		// A new list restarts at the first pair.
		setSmartNewsSP(context, SMART_NEWS_LIST, newsJsonString);
		setSmartNewsSP(context, SMART_NEWS_COUNT, smartNewsCount);

		refreshTextView(context);
		return true;
	}

	/**
	 * commit writes the change before returning, on whichever thread calls it.
	 */
	private void setSmartNewsSP(Context context, String key, String value) {
		SharedPreferences newsPreferences = context.getSharedPreferences(SMART_NEWS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor newsEditor = newsPreferences.edit();
		newsEditor.putString(key, value);
		newsEditor.commit();
	}

	/**
	 * Returns null for a missing key, which findTextViewText checks for the list.
	 */
	private String getSmartNewsSP(Context context, String key) {
		SharedPreferences newsPreferences = context.getSharedPreferences(SMART_NEWS,
				Context.MODE_PRIVATE);
		return newsPreferences.getString(key, null);
	}

	/**
	 * Same check as in NetStateChangeReceiver but against the "smartnews" file; with no digest
	 * stored yet, any non-empty one counts as new.
	 */
	private static boolean isMd5Different(Context context, String newMd5) {
		boolean res = false;
		if (!TextUtils.isEmpty(newMd5)) {
			SharedPreferences sp = context.getSharedPreferences(SMART_NEWS, Context.MODE_PRIVATE);
			String orignalMd5 = sp.getString(SMART_NEWS_MD5, "");
			res = !newMd5.equals(orignalMd5);
		}
		return res;
	}

}
