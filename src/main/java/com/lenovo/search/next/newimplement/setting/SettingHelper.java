/*
 * Singleton that builds the settings drawer menu and reads and writes boolean settings. addMenu
 * adds the notification switch and then the info row, so they appear in that order. The
 * "new_setting" preferences are opened lazily on the first read or write, using whichever context
 * is passed, and kept for all later calls.
 */
package com.lenovo.search.next.newimplement.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.infopage.InfoActivity;
import com.lenovo.search.next.newimplement.utils.UploadData;

public enum SettingHelper {
    INSTANCE;

    private static final String SP_NAME = "new_setting";

    private static final String MORE_INFO_TITLE = "相关信息";

    private SharedPreferences mPreferences = null;

    public void addMenu(LinearLayout drawerView) {
        LinearLayout wrapper = (LinearLayout) drawerView.findViewById(R.id.setting_item_wrapper);

        wrapper.addView(new NotificationSwitchItem(drawerView.getContext()));

        addInfoItem(wrapper);
    }

    private void addInfoItem(LinearLayout wrapper) {
        SettingClickItemData infoItemData = new SettingClickItemData(MORE_INFO_TITLE, R.drawable.icon_setting_more_info);
        SettingClickItem infoItem = (SettingClickItem) infoItemData.createItemAndSetData(wrapper.getContext(), wrapper);

        // The extra listener reports the click before opening InfoActivity.
        infoItem.setAdditionalListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadData.Menu.upInfo();
                v.getContext().startActivity(new Intent(v.getContext(), InfoActivity.class));
            }
        });

        wrapper.addView(infoItem);

    }

    public void setCheckItem(Context context, String spKey, boolean isShow) {
        if (mPreferences == null) {
            initPreferences(context);
        }
        // apply writes to disk asynchronously, but the new value is visible to isCheckEnable right
        // away.
        mPreferences.edit().putBoolean(spKey, isShow).apply();
    }

    public boolean isCheckEnable(Context context, String spKey, boolean defaultValue) {
        if (mPreferences == null) {
            initPreferences(context);
        }
        // Returns defaultValue when the key has never been written.
        return mPreferences.getBoolean(spKey, defaultValue);
    }

    private void initPreferences(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

}
