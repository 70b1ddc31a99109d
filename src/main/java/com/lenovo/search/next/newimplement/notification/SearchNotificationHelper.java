/*
 * Keeps one persistent search notification in the status bar. show either posts it or cancels it,
 * and posting only happens while the "show_notification" setting is on. The first post builds the
 * notification and starts a Timer that broadcasts ACTION_NOTIFICATION_REFRESH. updateTextView adds
 * an expanded view, fills its two texts and reposts it. The notification, manager, context,
 * expanded view and timer are static and shared across calls. mContext is assigned only in
 * initNotification, so addShow, updateTextView and textViewClicked depend on show having built the
 * notification first.
 */
package com.lenovo.search.next.newimplement.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.lenovo.search.next.PreSearchActivity;
import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.HistoryHelper;
import com.lenovo.search.next.newimplement.setting.SettingHelper;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import java.util.Timer;
import java.util.TimerTask;

public enum  SearchNotificationHelper {
    INSTANCE;

    public static  final  String PAR_KEY = "RemoteView";
    public final static  String INTENT_BUTTONID_TAG = "ButtonId";

    /**
     * Both activity PendingIntents target PreSearchActivity, and PendingIntent matching ignores
     * extras, so distinct request codes keep the plain tap and the voice tap from collapsing into
     * one PendingIntent.
     */
    private final static int RES_CODE_NOTIFICATION = 1001;
    private final static int RES_CODE_VOICE = 1002;
    /**
     * Delay in milliseconds before the first refresh broadcast.
     */
    private static final int REFRESH_BEGIN = 1000;
    /**
     * The same id is used for notify and cancel, so each post replaces the previous one.
     */
    private static final int ID = 1;
    private static Notification NOTIFICATION = null;
    private static NotificationManager mNotificationManager = null;
    private static Context mContext;
    private static RemoteViews mContentBigView;
    private static Timer mTimer;
    private int mCurrentVersion = Build.VERSION.SDK_INT;

    /**
     * 5 * 60 * 1000 = 300000 ms, one refresh every five minutes.
     */
    private static final int REFRESH_TIME = 5 * 60 * 1000;

    public static final String ACTION_NOTIFICATION_REFRESH =
            "com.lenovo.search.next.newimplement.notification.REFRESH_ButtonClick";

    public static final String ACTION_NOTIFICATION_TV1 =
            "com.lenovo.search.next.newimplement.notification.TV1_ButtonClick";

    public static final String ACTION_NOTIFICATION_TV2 =
            "com.lenovo.search.next.newimplement.notification.TV2_ButtonClick";



    /**
     * Timer task that broadcasts a notification bar refresh request
     */

    public class TimerTaskRefresh extends TimerTask {
        /**
         * Runs on the Timer's background thread. It uses mContext, which initNotification sets
         * before the first timer is started.
         */
        @Override
        public void run() {
            Intent intent = new Intent(ACTION_NOTIFICATION_REFRESH);
            mContext.sendBroadcast(intent);
        }
    }


    public class WorkTimer {
        public void startTimer() {
            mTimer = new Timer();
            // Repeats at a fixed delay until show hides the notification, which cancels it.
            mTimer.schedule(new SearchNotificationHelper.TimerTaskRefresh(), REFRESH_BEGIN, REFRESH_TIME);
        }
    }

    /**
     * Hiding always cancels, whatever the setting says. Showing builds the notification only once.
     * For example, show(false) then show(true) finds NOTIFICATION non-null and mTimer null, so it
     * restarts the timer and reposts the same object.
     */
    public void show(Context context, boolean isShow) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (!isShow) {
            mNotificationManager.cancel(ID);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } else {
            if (!SettingHelper.INSTANCE.isCheckEnable(context, "show_notification", true)) {
                return;
            }
            if (NOTIFICATION == null) {
                String tips = "";
                NOTIFICATION = new Notification(R.drawable.app_icon, tips, System.currentTimeMillis());
                initNotification(context);
            } else if (mTimer == null) {
                new WorkTimer().startTimer();
            }
            mNotificationManager.notify(ID, NOTIFICATION);


        }
    }

    /**
     * Builds the expanded view only on the first call; later calls do nothing. It needs
     * NOTIFICATION and mContext from initNotification.
     */
    public void addShow() {
        if (mContentBigView == null) {
            mContentBigView = new RemoteViews(mContext.getPackageName(), R.layout.search_notification2);
            initBigView(mContext, mContentBigView);
            NOTIFICATION.bigContentView = mContentBigView;
        }
    }

    /**
     * Does nothing if the notification is not built yet, if either text is null, or if the API
     * level is below Jelly Bean. The second text is shown with two leading spaces.
     */
    public void updateTextView(String textView1, String textView2) {
        if (NOTIFICATION != null && textView1 != null && textView2 != null) {

            // bigContentView exists only from API 16.
            if (mCurrentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                addShow();
                NOTIFICATION.bigContentView.setTextViewText(R.id.textView1, textView1);
                NOTIFICATION.bigContentView.setTextViewText(R.id.textView2, "  " + textView2);
                // The texts stay current, but the notification is posted only while its setting is on.
                if (SettingHelper.INSTANCE.isCheckEnable(mContext, "show_notification", true)) {
                    mNotificationManager.notify(ID, NOTIFICATION);
                }

            }
        }
    }

    /**
     * Records the keyword in history, then opens PreSearchActivity with flags telling it to start
     * a search for that keyword.
     */
    public void textViewClicked(String keyword, int position) {

        // add keyword to history

        HistoryHelper.INSTANCE.addNewKeyword(mContext, keyword);
        Intent intent = new Intent(mContext, PreSearchActivity.class);

        intent.putExtra("notification_click", true);
        intent.putExtra("start_search", true);
        intent.putExtra("query_search", keyword);
        // NEW_TASK is required because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);

        // Collapses the notification shade so the opened activity is visible.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.sendBroadcast(it);

    }


    private void initNotification(Context context) {
        mContext = context;

        // add search button for notification bar

        Intent intent = new Intent(context,PreSearchActivity.class);
        intent.putExtra("notification_click", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, RES_CODE_NOTIFICATION, intent, 0);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.search_notification);
        initVoiceButton(context, contentView);

        NOTIFICATION.contentView = contentView;
        NOTIFICATION.contentIntent = pendingIntent;
        // Assignment replaces any existing flags; NO_CLEAR keeps the notification from being
        // removed by clear-all.
        NOTIFICATION.flags = NOTIFICATION.FLAG_NO_CLEAR;

        SdkUtils.addMaxPriorityToNotification(NOTIFICATION);

        // The refresh timer starts only when the notification is first built; show restarts it
        // later if it was cancelled.
        WorkTimer wt = new WorkTimer();
        wt.startTimer();
    }

    private void initVoiceButton(Context context, RemoteViews contentView) {


        Intent intent = new Intent(context, PreSearchActivity.class);
        intent.putExtra("notification_click", true);
        intent.putExtra("voice_search", true);

        PendingIntent pendingIntentForVoice = PendingIntent.getActivity(context, RES_CODE_VOICE, intent, 0);
        contentView.setOnClickPendingIntent(R.id.notification_voice_image, pendingIntentForVoice);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBigView(Context context, RemoteViews contentView) {

        Intent intent = new Intent(context, PreSearchActivity.class);
        intent.putExtra("notification_click", true);
        intent.putExtra("voice_search", true);
        // Uses the same request code and target as initVoiceButton, so both voice icons resolve to
        // one PendingIntent.
        PendingIntent pendingIntentForVoice = PendingIntent.getActivity(context, RES_CODE_VOICE, intent, 0);
        contentView.setOnClickPendingIntent(R.id.notification_voice1_image, pendingIntentForVoice);

        // The refresh and text broadcasts share request code 1 but differ by action, so each gets
        // its own PendingIntent. FLAG_UPDATE_CURRENT refreshes extras on an existing one.
        Intent intentRefresh = new Intent(ACTION_NOTIFICATION_REFRESH);
        PendingIntent pendingIntentImgView = PendingIntent.getBroadcast(context, 1,
                intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.notification_img_view_image, pendingIntentImgView);

        Intent intentTV1 = new Intent(ACTION_NOTIFICATION_TV1);
        PendingIntent pendingIntentTextView1 = PendingIntent.getBroadcast(context, 1,
                intentTV1, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.textView1, pendingIntentTextView1);

        Intent intentTV2 = new Intent(ACTION_NOTIFICATION_TV2);
        PendingIntent pendingIntentTextView2 = PendingIntent.getBroadcast(context, 1,
                intentTV2, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.textView2, pendingIntentTextView2);
    }

}
