/*
 * Data for a main-page download row: it passes the url and text to UrlClickItemData under the type
 * "download_list", the same string DownloadListItem uses, and builds its view by inflating
 * item_download_list.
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
 * 主页面热词点击进入“下载类型”的视图项数据。
 */
public class DownloadListItemData extends UrlClickItemData {

    /** 类型 标志 */
    private static final String TYPE = "download_list";

    DownloadListItemData(ViewItemListener listener, String url, String text){
        super(TYPE, listener, url, text);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching to parent; the cast requires the layout's root view to be a
        // ViewItem.
        return (ViewItem) inflater.inflate(R.layout.item_download_list, parent, false);
    }
}
