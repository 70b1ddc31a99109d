/*
 * Posts or cancels a single news notification under a fixed id from one enum instance. show keeps
 * the given JSON and bitmap, then either cancels the notification or, when the "show_notification"
 * setting is on (on by default), rebuilds it from them and posts it. Tapping the notification
 * opens PreSearchActivity with the news URL.
 */
package com.lenovo.search.next.newimplement.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.lenovo.search.next.PreSearchActivity;
import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.setting.SettingHelper;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum NewsNotificationHelper {

	INSTANCE;
    JSONObject mNewsJson;
    Bitmap mNewsBitmap;

	private static final int ID = 2;
	private Notification NOTIFICATION = null;
	/**
	 * With FLAG_UPDATE_CURRENT this request code keeps one pending intent whose extras are
	 * replaced by the latest news URL.
	 */
	private static final int RES_CODE_NOTIFICATION_NEWS = 1003;

	public void show(Context context, boolean isShow, JSONObject jsonObject, Bitmap bitmap ) throws JSONException {
        mNewsJson = jsonObject;
		mNewsBitmap = bitmap;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The JSON and bitmap are stored even when cancelling.
		if (!isShow) {
			nm.cancel(ID);
		} else {
			if (SettingHelper.INSTANCE.isCheckEnable(context, "show_notification", true)) {
				// rebuild so the notification shows the news just passed in
				initNotification(context);
				Log.e("lenovo_search", "NewsNotificationHelper.show ... will notify");
				nm.notify(ID, NOTIFICATION);
			}
		}
	}

	private void initNotification(Context context) throws JSONException {
		//intent是点击后会跳转到news界面
		Intent intent = new Intent(context, PreSearchActivity.class);
		intent.putExtra("notification_news", true);
		intent.putExtra("notification_newsURL", mNewsJson.getString("url"));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, RES_CODE_NOTIFICATION_NEWS, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_news);
        contentView.setTextViewText(R.id.notification_title_tv,mNewsJson.getString("title"));
        // Takes characters 11 to 15 of "time". For a value like "yyyy-MM-dd HH:mm:ss" this is the
        // HH:mm part, and a value shorter than 16 characters throws.
        contentView.setTextViewText(R.id.notification_time_tv,mNewsJson.getString("time").subSequence(11,16));
        contentView.setTextViewText(R.id.notification_summary_tv, mNewsJson.getString("summary"));
        contentView.setImageViewBitmap(R.id.notification_news_iv,mNewsBitmap);
		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(false).setContent(contentView)
				.setContentIntent(pendingIntent)
                		.setSmallIcon(R.drawable.icon_in_status_bar);
		NOTIFICATION =  SdkUtils.buildNotification(builder);

		// Assigning the field replaces all flags with FLAG_AUTO_CANCEL, so a tap dismisses the
		// notification despite setAutoCancel(false).
		NOTIFICATION.flags = Notification.FLAG_AUTO_CANCEL;
	}


}
