/*
 * Clickable settings row that shows the title and icon held by its SettingClickItemData in the
 * inflated row layout.
 */
package com.lenovo.search.next.newimplement.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ClickableItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;

public class SettingClickItem extends ClickableItem {
    /**
     * Matches the type string of SettingClickItemData, which pairs this view with that data.
     */
    static final String TYPE = "setting_click";

    public SettingClickItem(Context context, AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    @Override
    public void setData(ViewItemData data) {
        super.setData(data);
        // The cast throws ClassCastException unless the data passed in is a SettingClickItemData.
        SettingClickItemData settingClickItemData = (SettingClickItemData) data;

        ((TextView) findViewById(R.id.item_setting_click_name)).setText(settingClickItemData.getTitle());
        ((ImageView) findViewById(R.id.item_setting_click_image)).setImageResource(settingClickItemData.getIconId());
    }
}
