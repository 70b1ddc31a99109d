/*
 * Turns the stored hot-word JSON list into rows for the main-page hot layout and for the more
 * view, and rebuilds both whenever the history or the stored data change. init loads the cached
 * list, asks HistoryAndHotSpHelper to fetch fresh data if it has expired, and renders. When that
 * fetch succeeds, updateViewAfterDataUpdate reloads the list and renders again. The main layout
 * shares eight rows with the history list, skips words already in history, places download entries
 * last and ends with a more button; the count of JSON entries it read is passed on to the more
 * view.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.util.Log;

import com.lenovo.search.next.newimplement.mainpage.historyandhot.more.MoreHotButtonItemData;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.more.MoreHotDownloadItemData;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.more.MoreHotKeywordItemData;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.more.MoreHotSiteItemData;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.more.MoreHotView;
import com.lenovo.search.next.newimplement.ui.MixedLinearLayout;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热词显示管理类。
 */
public enum HotwordHelper {

    /** 实例 */
    INSTANCE;

    /**
     * Type values and keys of the stored objects: UpdateDataTask writes type and word, and
     * getItemDataByJsonObject reads them.
     */
    static final String NEWS_TYPE_JSON_VALUE = "news";
    static final String HOTWORD_TYPE_JSON_VALUE = "hotword";
    
    public static final String DOWNLOAD_TYPE_JSON_VALUE = "download";
    public static final String SEARCH_TYPE_JSON_VALUE = "search";
    public static final String SITE_TYPE_JSON_VALUE = "page";
    
    static final String URL_JSON_KEY = "url";
    static final String WORD_JSON_KEY = "word";
    static final String TYPE_JSON_KEY = "type";
    
    /**
     * Rows shared by history and hot words on the main page; with three history words, five hot
     * rows remain.
     */
    private static final int LIST_HOT_HISTORY_SUM_NUM = 8;

    private ArrayList<JSONObject> mHotwordJsonList = new ArrayList<JSONObject>();

    private MoreHotView mMoreHotView;

    private MixedLinearLayout mHotLayout;

    private ViewItemListener mListener;

    /**
     * Number of JSON entries read by the last main render, skipped ones included.
     */
    private int mHotCountInMain;


    /**
     * 查询热词并刷新上面的listView数据
     * @param hotLayout hotLayout
     */
    public void updateListViewData(MixedLinearLayout hotLayout) {
        mHotLayout = hotLayout;
        hotLayout.clearData();
        
        // 不在历史词中且属于download类型的热词，最后再添加
        ArrayList<ViewItemData> downloadList = new ArrayList<ViewItemData>();
        mHotCountInMain = 0;
        // index counts only the rows kept, while mHotCountInMain counts every entry read. For
        // example, with three history words and the entries hotword a, hotword b (in history),
        // download x and hotword c, the loop keeps a, skips b, defers x and keeps c, ending with
        // index 3 and four entries read.
        for (int index = 0; index < LIST_HOT_HISTORY_SUM_NUM - HistoryHelper.INSTANCE.getHistoryCount()
                && mHotCountInMain < mHotwordJsonList.size(); ) {
            UrlClickItemData viewItemData = getItemDataByJsonObject(mHotwordJsonList.get(mHotCountInMain++), false);
            if (viewItemData != null && !HistoryHelper.INSTANCE.isKeywordInHistory(viewItemData.getText())) {
                if (viewItemData instanceof DownloadListItemData) {
                    downloadList.add(viewItemData);
                } else {
                    hotLayout.addData(viewItemData);
                }
                index++;
            }

        }

        // 添加完热词后最后加下载的item
        for (ViewItemData downloadData : downloadList) {
            hotLayout.addData(downloadData);
        }

        // The more button is added even when every entry was skipped, as long as the list is not
        // empty.
        if (mHotwordJsonList.size() != 0) {
            hotLayout.addData(new MoreHotButtonItemData(mListener));
        }
        hotLayout.notifyChange();
    }

    /**
     * 刷新界面
     */
    void updateView() {
        if (mHotLayout != null) {
            updateListViewData(mHotLayout);
        }
        if (mMoreHotView != null) {
            updateMoreHotView(mMoreHotView);
        }
    }

    /**
     * 更新数据之后更新view
     * 
     * @param context
     *            context
     */
    public void updateViewAfterDataUpdate(Context context){
        mHotwordJsonList = HistoryAndHotSpHelper.INSTANCE.getHotWords(context);
        updateView();
    }
    
    /**
     * 初始化
     * @param hotLayout hotLayout
     * @param listener listener
     */
    public void init(MixedLinearLayout hotLayout, ViewItemListener listener){

        mHotLayout = hotLayout;
        mListener = listener;

        Context context = hotLayout.getContext();

        mHotwordJsonList = HistoryAndHotSpHelper.INSTANCE.getHotWords(context);
        // The first render uses the cached list; a fetch started here refreshes the views later
        // through updateViewAfterDataUpdate.
        HistoryAndHotSpHelper.INSTANCE.updateData(context);
        updateView();
    }

    /**
     * 更新“更多热词”视图
     * @param moreHotView moreHotView
     */
    public void updateMoreHotView(MoreHotView moreHotView) {
        mMoreHotView = moreHotView;
        moreHotView.setAllDataList(mHotwordJsonList, mHotCountInMain);
    }

    /**
     * 通过 热词json 来填充主页面的ViewItemData
     * 
     * @param dataObject  dataObject
     * @param isInMore isInMore
     * @return ViewItemData
     */
    public UrlClickItemData getItemDataByJsonObject(JSONObject dataObject, boolean isInMore) {
        UrlClickItemData resItemData = null;
        String type;
        String url;
        String title;
        try {
            type = dataObject.getString(TYPE_JSON_KEY);
            title = dataObject.getString(WORD_JSON_KEY);

            // news, hotword and search all map to keyword rows with no url, while download and
            // page also need a url key. An unknown type returns null, and a missing key is logged
            // and also returns null; updateListViewData skips both.
            if (NEWS_TYPE_JSON_VALUE.equals(type) || HOTWORD_TYPE_JSON_VALUE.equals(type)
                    || SEARCH_TYPE_JSON_VALUE.equals(type)) {
                if (isInMore) {
                    resItemData = new MoreHotKeywordItemData(mListener, title);
                } else {
                    resItemData = new HotItemData(mListener, title);
                }

            } else if (DOWNLOAD_TYPE_JSON_VALUE.equals(type)) {
                url = dataObject.getString(URL_JSON_KEY);
                if (isInMore) {
                    resItemData = new MoreHotDownloadItemData(mListener, url, title);
                } else {
                    resItemData = new DownloadListItemData(mListener, url, title);
                }

            } else if (SITE_TYPE_JSON_VALUE.equals(type)) {
                url = dataObject.getString(URL_JSON_KEY);
                if (isInMore) {
                    resItemData = new MoreHotSiteItemData(mListener, url, title);
                } else {
                    resItemData = new SiteItemData(mListener, url, title);
                }
            }

        } catch (JSONException e) {
            Log.e("lenovo_search", e.toString());
        }

        return resItemData;
    }

    /**
     * 获取在主页面加载的json数据的位置
     * @return hotCount
     */
    public int getHotCountInMain(){
        // One less than the hot layout's child count once the layout is set; before that, it is
        // the number of slots left beside history, for example 8 - 3 = 5.
        return mHotLayout != null ? mHotLayout.getChildCount()-1 : LIST_HOT_HISTORY_SUM_NUM - HistoryHelper.INSTANCE.getHistoryCount();
    }

}
