/*
 * Main-page history row. setData keeps the word from its HistoryItemData and shows it. A tap
 * reports the click and passes the word to the listener as a KEYWORD_UP_MSG call.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ClickableItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * 主页面“历史记录”的视图项。
 */
public class HistoryItem extends ClickableItem {
    
    /** 类型 标志 */
    public static final String TYPE = "history";

    /**
     * Kept by setData so the click handler can use the word without the data object.
     */
    private String mKeyword;

    /**
     * CTR
     * @param context context
     * @param attrs attrs
     */
    public HistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    @Override
    public void setData(final ViewItemData viewItemData) {
        super.setData(viewItemData);
        HistoryItemData historyItemData = (HistoryItemData) viewItemData;
        mKeyword = historyItemData.getKeyword();
        TextView textView = (TextView) findViewById(R.id.item_history_text);
        textView.setText(mKeyword);
    }

    @Override
    protected void performWithClick() {
        UploadData.History.upClick(mKeyword);
        // The listener comes from the superclass and may be null, in which case only the report is
        // made.
        if (mViewItemListener != null) {
            mViewItemListener.onCall(ViewItemListener.KEYWORD_UP_MSG, mKeyword);
        }
    }
}
