/*
 * Settings row for the notification search bar, on by default. Each toggle reports the new state
 * through UploadData and then shows or hides the notification at once.
 */
package com.lenovo.search.next.newimplement.setting;

import android.content.Context;

import com.lenovo.search.next.newimplement.notification.SearchNotificationHelper;
import com.lenovo.search.next.newimplement.utils.UploadData;

public class NotificationSwitchItem extends SettingSwitchItem {

    private static final String TITLE = "通知栏搜索条";

    /**
     * Must equal the literal key that SearchNotificationHelper reads.
     */
    public static final String SP_KEY = "show_notification";

    private static final boolean DEFAULT_VALUE = true;

    public NotificationSwitchItem(Context context) {
        super(context, TITLE, SP_KEY, DEFAULT_VALUE);
    }

    @Override
    protected void actionWhenSwitch(Context context, boolean isChecked) {
        UploadData.Menu.upNotification(isChecked);
        SearchNotificationHelper.INSTANCE.show(context, isChecked);
    }

}
