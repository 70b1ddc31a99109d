/*
 * Holds the text and URL of a main-page page entry and inflates the SiteItem that shows it.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

/**
 * 主页面热词点击进入“网页类型”的视图项数据。
 */
public class SiteItemData extends UrlClickItemData {

    /** 类型 标志 */
    private static final String TYPE = SiteItem.TYPE;

    /**
     * Package-private: HotwordHelper creates these for "page" entries on the main page.
     */
    SiteItemData(ViewItemListener listener, String url, String text) {
        // Reuses SiteItem.TYPE, so the data and the view carry the same type.
        super(TYPE, listener, url, text);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        // Inflated without attaching: parent only supplies the layout params, and the caller adds
        // the view.
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root of item_site_list must be a SiteItem.
        return (ViewItem) inflater.inflate(R.layout.item_site_list, parent, false);
    }
}
