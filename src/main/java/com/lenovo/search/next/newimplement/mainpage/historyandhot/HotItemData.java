/*
 * Data for a main-page hot-word row: it passes a null url and the keyword as text to
 * UrlClickItemData under the type "hot", and inflates item_hot.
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
 * 主页面热词的视图项数据。
 */
public class HotItemData extends UrlClickItemData {

    /** 类型 标志 */
    private static final String TYPE = "hot";

    HotItemData(ViewItemListener listener, String keyword){
        // The url is null because these entries carry only a word in the stored JSON.
        super(TYPE, listener, null, keyword);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (ViewItem) inflater.inflate(R.layout.item_hot, parent, false);
    }
}
