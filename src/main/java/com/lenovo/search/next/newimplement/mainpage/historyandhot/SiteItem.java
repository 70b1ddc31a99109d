/*
 * The main page's row for a hot entry of the page type: setData shows the title and URL, and a
 * click reports the entry and opens its URL in the app.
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
 * 主页面热词点击进入“网页类型”的视图项：标题和网址，点击后在应用内打开网页。
 */
public class SiteItem extends UrlClickItem {

    /** 类型 标志 */
    public static final String TYPE = "site_list";

    /**
     * CTR
     * @param context context
     * @param attrs attrs
     */
    public SiteItem(Context context, AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    @Override
    public void setData(final ViewItemData viewItemData) {
        // Called first because it fills mText and mUrl, which the two text views then show.
        super.setData(viewItemData);
        ((TextView) findViewById(R.id.item_site_list_text)).setText(mText);
        ((TextView) findViewById(R.id.item_site_list_url)).setText(mUrl);
    }

    @Override
    protected void performWithClick() {
        // Reported under the "page" label, the entry's type in the hot-word data.
        UploadData.Hot.upClickInMain("page", mText, mUrl);

        // openUrl comes from UrlClickItem and uses the mUrl set in setData.
        openUrl();
    }
}
