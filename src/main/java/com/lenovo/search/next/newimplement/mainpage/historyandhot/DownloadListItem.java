/*
 * Main-page row for a hot entry of the download type. setData shows the entry's text from its
 * DownloadListItemData. A tap first reports the click with the label "download", then adds the
 * title to search history, and then starts the download through the inherited UrlClickItem
 * behaviour.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * 主页面热词点击进入“下载类型”的视图项。
 */
public class DownloadListItem extends UrlClickItem {
    
    /** 类型 标志 */
    public static final String TYPE = "download_list";

    /**
     * CTR
     * @param context context
     * @param attrs attrs
     */
    public DownloadListItem(Context context, AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    @Override
    public void setData(final ViewItemData viewItemData) {
        super.setData(viewItemData);
        TextView textView = (TextView) findViewById(R.id.item_download_list_text);
        // The cast holds only when this view is bound to a DownloadListItemData; any other data
        // type throws ClassCastException.
        DownloadListItemData itemData = (DownloadListItemData) viewItemData;
        textView.setText(itemData.getText());
    }
    @Override
    protected void performWithClick() {
        UploadData.Hot.upClickInMain("download", mText, mUrl);

        saveTitleToHistory();

        startDownload();
    }
}
