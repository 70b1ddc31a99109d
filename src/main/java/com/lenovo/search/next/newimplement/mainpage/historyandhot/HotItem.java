/*
 * Main-page row for a plain hot word. setData reads the text from any UrlClickItemData and shows
 * it. A tap reports the click with the label "search" and then starts a search through the
 * inherited startSearch.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItem;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * 主页面热词的视图项。
 * HotItem
 */
public class HotItem extends UrlClickItem {
    /** 类型 标志 */
    public static final String TYPE = "hot";

    /**
     * CTR
     * @param context context
     * @param attrs attrs
     */
    public HotItem(Context context, AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    @Override
    public void setData(final ViewItemData viewItemData) {
        super.setData(viewItemData);
        // Cast to the base UrlClickItemData rather than HotItemData, so any subclass bound to this
        // view works.
        UrlClickItemData itemData = (UrlClickItemData) viewItemData;
        String keyword = itemData.getText();
        TextView textView = (TextView) findViewById(R.id.item_hot_text);
        textView.setText(keyword);
    }
    @Override
    protected void performWithClick() {
        UploadData.Hot.upClickInMain("search", mText, mUrl);

        startSearch();
    }
}
