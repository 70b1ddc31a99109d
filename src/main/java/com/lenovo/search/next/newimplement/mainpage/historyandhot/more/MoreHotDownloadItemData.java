/*
 * Carries a download entry's URL and word and builds its row in code.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;
import android.view.ViewGroup;

import com.lenovo.search.next.newimplement.ui.item.UrlClickItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

/**
 * 更多热词页面中下载项的视图项数据。
 */
public class MoreHotDownloadItemData extends UrlClickItemData {

    /** 类型 标志 */
    private static final String TYPE = MoreHotDownloadItem.TYPE;

    public MoreHotDownloadItemData(ViewItemListener listener, String url, String word) {
        // The word becomes the row's text and the URL its target.
        super(TYPE, listener, url, word);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        return new MoreHotDownloadItem(context);
    }
}
