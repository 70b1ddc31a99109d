/*
 * The more-hot page's page row: a click reports it under "page", as the main page's SiteItem does,
 * and opens its URL in the app.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;

import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * 更多热词页面中的网页项，点击后在应用内打开网页。
 */
class MoreHotSiteItem extends MoreHotItem {

    /** 类型 标志 */
    static final String TYPE = "more_hot_site";

    MoreHotSiteItem(Context context) {
        super(context, TYPE);
    }

    @Override
    protected void performWithClick() {
        UploadData.Hot.upClickInMore("page", mText, mUrl);

        openUrl();
    }
}
