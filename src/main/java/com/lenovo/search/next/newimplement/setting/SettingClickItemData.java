/*
 * Immutable title and icon resource for a clickable settings row. It creates the row view by
 * inflating item_setting_click.
 */
package com.lenovo.search.next.newimplement.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;

public class SettingClickItemData extends ViewItemData {
    private static final String TYPE = "setting_click";

    private final String mTitle;
    private final int mIconId;

    public SettingClickItemData(String title, int iconId) {
        super(TYPE);
        mTitle = title;
        mIconId = iconId;
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        // The cast assumes the layout's root is a ViewItem. Passing false for attachToRoot leaves
        // adding the view to the caller, as addInfoItem does.
        return (ViewItem) LayoutInflater.from(context).inflate(R.layout.item_setting_click, parent, false);
    }

    String getTitle() {
        return mTitle;
    }

    int getIconId() {
        return mIconId;
    }
}
