/*
 * Row data for one web keyword suggestion. The keyword goes to the URL-click base class as its
 * text, and createItem inflates the net suggestion row.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

public class NetSuggestItemData extends UrlClickItemData {
    private static final String TYPE = "keyword_list";

    public NetSuggestItemData(final ViewItemListener callBackListener, final String keyword) {
        // The URL argument is null; NetSuggestItem reads the keyword back through getText.
        super(TYPE, callBackListener, null, keyword);
    }

    @Override
    protected ViewItem createItem(final Context context, final ViewGroup parent) {
        // The inflated root must be a ViewItem, and it is not attached to parent here.
        return (ViewItem) LayoutInflater.from(context).inflate(R.layout.item_net_suggest, parent, false);
    }
}
