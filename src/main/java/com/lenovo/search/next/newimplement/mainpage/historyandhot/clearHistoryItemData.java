/*
 * The data behind the clear-history row: it carries only the type and inflates a ClearHistoryItem.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;

/**
 * 主页面“清除历史记录”的视图项数据。
 */
public class clearHistoryItemData extends ViewItemData {

    /** 类型 标志 */
    private static final String TYPE = ClearHistoryItem.TYPE;

    /**
     * No listener: the row clears the history itself through HistoryHelper.
     */
    public clearHistoryItemData() {
        // The type alone, matching ClearHistoryItem.TYPE.
        super(TYPE);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        // With attachToRoot false, inflate returns the layout's root with parent's layout params
        // and leaves adding it to the caller.
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root of item_list_clear_history must be a ClearHistoryItem.
        return (ViewItem) inflater.inflate(R.layout.item_list_clear_history, parent, false);
    }
}
