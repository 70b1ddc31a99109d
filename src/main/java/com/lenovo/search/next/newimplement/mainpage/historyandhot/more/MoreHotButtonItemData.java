/*
 * The data for the more-hot row: it holds the listener the row will call and builds the row in
 * code.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;
import android.view.ViewGroup;

import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

/**
 * 主页面热词卡片末尾“更多热词”按钮的视图项数据。
 */
public class MoreHotButtonItemData extends ViewItemData {

    /** 类型 标志 */
    private static final String TYPE = MoreHotButtonItem.TYPE;

    public MoreHotButtonItemData(ViewItemListener listener) {
        super(TYPE, listener);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        // No layout is inflated, so parent is unused.
        return new MoreHotButtonItem(context);
    }
}
