/*
 * The clickable row that clears the main page's history; its click goes straight to HistoryHelper,
 * with no listener message.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.util.AttributeSet;

import com.lenovo.search.next.newimplement.ui.item.ClickableItem;

/**
 * 主页面“清除历史记录”的视图项，跟在历史记录之后。
 */
public class ClearHistoryItem extends ClickableItem {

    /** 类型 标志 */
    public static final String TYPE = "clear_history";

    /**
     * CTR
     * @param context context
     * @param attrs attrs
     */
    public ClearHistoryItem(Context context, AttributeSet attrs) {
        // TYPE must match clearHistoryItemData's type, which reuses this constant.
        super(context, attrs, TYPE);
    }

    @Override
    protected void performWithClick() {
        // Empties the stored and shown history, which also removes this row, and refreshes the
        // hot words that now have more slots.
        HistoryHelper.INSTANCE.clearHistory(getContext());
    }
}
