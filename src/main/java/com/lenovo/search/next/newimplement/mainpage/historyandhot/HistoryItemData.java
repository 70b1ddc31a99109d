/*
 * Data for one history row: it holds the keyword under the type "history", the same string
 * HistoryItem uses, and inflates item_history to build the row.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

/**
 * 主页面“历史记录”的视图项数据。
 */
public class HistoryItemData extends ViewItemData {
    
    /** 类型 标志 */
    private static final String TYPE = "history";
    
    private final String mKeyword;
    
    public HistoryItemData(ViewItemListener listener, String keyword) {
        super(TYPE, listener);
        mKeyword = keyword;
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the layout root to be a ViewItem; inflation does not attach it to
        // parent, which is left to the caller.
        return (ViewItem) inflater.inflate(R.layout.item_history, parent, false);
    }

    /**
     * 获取 关键词
     * @return 关键词
     */
    public String getKeyword() {
        return mKeyword;
    }
}
