/*
 * Main-page block that stacks the search-history list above the hot-word list, each a
 * MixedLinearLayout driven by its helper singleton. The constructor initialises HistoryHelper
 * before HotwordHelper, because the number of hot rows shown depends on how many history words
 * exist. updateData re-renders both from the helpers' current data.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.search.next.newimplement.ui.LinearLayoutWrapper;
import com.lenovo.search.next.newimplement.ui.MixedLinearLayout;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

/**
 * 历史记录和热词组合模块View
 */
@SuppressLint("ViewConstructor")
public class HistoryAndHotView extends LinearLayoutWrapper {
    
    private final MixedLinearLayout mHistoryLayout;

    private final MixedLinearLayout mHotLayout;

    /**
     * CTR
     * 
     * @param context
     *            context
     * @param callBackListener 点击事件回调listener
     */
    public HistoryAndHotView(Context context, ViewItemListener callBackListener) {
        super(context);
        mHistoryLayout = new MixedLinearLayout(context, this);
        mHotLayout = new MixedLinearLayout(context, this);
        HistoryHelper.INSTANCE.init(mHistoryLayout, callBackListener);
        HotwordHelper.INSTANCE.init(mHotLayout, callBackListener);
        addContentView(mHistoryLayout);
        addContentView(mHotLayout);
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // History goes first, so the hot list sees the current history count and filter.
        HistoryHelper.INSTANCE.updateData(mHistoryLayout);
        HotwordHelper.INSTANCE.updateListViewData(mHotLayout);
    }
}
