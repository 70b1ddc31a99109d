/*
 * The more-hot page's keyword row: a click reports it under "search" and searches for its text.
 * Its URL is null, because its data never sets one.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;

import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * 更多热词页面中的关键词项，点击后搜索该词。
 */
class MoreHotKeywordItem extends MoreHotItem {

    /** 类型 标志 */
    static final String TYPE = "more_hot_keyword";

    MoreHotKeywordItem(Context context) {
        super(context, TYPE);
    }

    @Override
    protected void performWithClick() {
        UploadData.Hot.upClickInMore("search", mText, mUrl);

        startSearch();
    }
}
