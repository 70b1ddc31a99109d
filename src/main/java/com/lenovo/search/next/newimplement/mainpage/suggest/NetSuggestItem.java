/*
 * Row view for one web keyword suggestion. setData highlights every occurrence of the current
 * query text inside the keyword, and a click reports the keyword and starts a search.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.MainViewWrapper;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItem;
import com.lenovo.search.next.newimplement.ui.item.UrlClickItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.utils.UploadData;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;

public class NetSuggestItem extends UrlClickItem {
    public static final String TYPE = "keyword_list";

    public NetSuggestItem(final Context context, final AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    @Override
    public void setData(final ViewItemData data) {
        super.setData(data);
        final String keyword = ((UrlClickItemData)data).getText();
        final ArrayList<Launchable.index> indexes = new ArrayList<Launchable.index>();
        // The query comes from the shared main view, not from the row data, so the highlights
        // follow whatever query is current when the row is bound.
        final String searchText = MainViewWrapper.INSTANCE.getQueryText();
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(searchText)) {
            // Finds non-overlapping, case-sensitive matches. For example, query "ab" in "abcab"
            // gives matches at 0 and 3.
            for (int lastIndex = 0;;) {
                lastIndex = keyword.indexOf(searchText, lastIndex);
                if (lastIndex == -1) {
                    break;
                }
                indexes.add(new Launchable.index(searchText, lastIndex));
                // Skipping past the whole match moves the search forward each time, and the loop
                // ends once indexOf returns -1.
                lastIndex += searchText.length();
            }
        }
        ((HighLightLauncherTextView) findViewById(R.id.item_search_list_text)).setTextAndHighIndexes(
                keyword, indexes);

    }

    @Override
    protected void performWithClick() {
        // Reports the click and then starts the search directly; the base click handler is not
        // called and no request to save the search word is made.
        UploadData.Suggest.upClick(TYPE, mText, null);
        startSearch();
    }
}
