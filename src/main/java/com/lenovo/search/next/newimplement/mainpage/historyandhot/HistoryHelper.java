/*
 * Keeps the search history in memory as a most-recent-first list of at most three distinct words,
 * mirrored to storage through HistoryAndHotSpHelper. It renders that list into the history layout,
 * followed by a clear entry. Every change also calls HotwordHelper.updateView, because the hot
 * list hides words already in history and sizes itself by the history count. init sets the
 * listener and loads the stored words.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.search.next.newimplement.ui.MixedLinearLayout;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.newimplement.utils.UploadData;

import java.util.LinkedList;

/**
 * 搜索历史记录管理工具类。
 */
public enum HistoryHelper {
    
    /** 实例 */
    INSTANCE;
    
    private LinkedList<String> mHistoryWords = new LinkedList<String>();
    
    private ViewItemListener mListener;
    
    private static final int HISTORY_NUM = 3;
    
    private MixedLinearLayout mHistoryLayout;
    
    /**
     * 根据当前的历史记录更新历史视图
     * @param historyLayout historyLayout
     */
    public void updateData(MixedLinearLayout historyLayout){

        mHistoryLayout = historyLayout;
        
        historyLayout.clearData();
        for (String keyword : mHistoryWords) {
            historyLayout.addData(new HistoryItemData(mListener, keyword));
        }
        // The clear entry is added only when at least one word produced an item.
        if(!historyLayout.isEmpty()){
            historyLayout.addData(new clearHistoryItemData());
        }
        
        historyLayout.notifyChange();
    }
    
    /**
     * 添加一条新的搜索关键词
     * 
     * @param context
     *            context
     * @param keyword
     *            搜索关键词
     */
    public void addNewKeyword(Context context, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // A repeated keyword is moved to the front instead of being duplicated: with [a, b,
            // c], adding b gives [b, a, c], while adding d drops c and gives [d, a, b].
            if (mHistoryWords.contains(keyword)) {
                mHistoryWords.remove(keyword);
            }

            if (mHistoryWords.size() == HISTORY_NUM) {
                mHistoryWords.removeLast();
            }
            mHistoryWords.addFirst(keyword);
            HistoryAndHotSpHelper.INSTANCE.saveHistory(context, mHistoryWords);
            
            if(mHistoryLayout != null){
                updateData(mHistoryLayout);
            }
            HotwordHelper.INSTANCE.updateView();
        }
    }

    /**
     * 清除所有历史记录
     * @param context context
     */
    public void clearHistory(Context context){
        // Reported before the list is cleared, so the upload carries the old count.
        UploadData.History.upClear(mHistoryWords.size());

        mHistoryWords.clear();
        
        HistoryAndHotSpHelper.INSTANCE.clearHistory(context);

        if (mHistoryLayout != null) {
            mHistoryLayout.clearData();
            mHistoryLayout.notifyChange();
        }

        HotwordHelper.INSTANCE.updateView();
    }

    /**
     * 初始化
     * @param historyLayout historyLayout
     * @param listener listener
     */
    public void init(MixedLinearLayout historyLayout, ViewItemListener listener){

        mListener = listener;
        mHistoryLayout = historyLayout;
       
        // Replaces the in-memory list with the stored one; an unreadable store yields an empty
        // list.
        mHistoryWords = HistoryAndHotSpHelper.INSTANCE.getHistory(historyLayout.getContext());
        updateData(historyLayout);
    }

    /**
     * 获取显示的历史的个数
     * @return 历史的个数
     */
    public int getHistoryCount(){
        return mHistoryWords == null ? 0 : mHistoryWords.size();
    }

    /**
     * 当前历史词中是否存在
     * @param text text
     * @return 存在与否
     */
    public boolean isKeywordInHistory(String text) {
        return mHistoryWords.contains(text);
    }
}
