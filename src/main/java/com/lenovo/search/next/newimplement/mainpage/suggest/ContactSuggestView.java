/*
 * Local suggestion section for contacts, using the initial and step row counts of
 * LocalSuggestView.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.search.next.newimplement.ui.LinearWrapperListener;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;

@SuppressLint("ViewConstructor")
class ContactSuggestView extends LocalSuggestView{
    private static final String TITLE = "联系人";

    public ContactSuggestView(final Context context, final LinearWrapperListener linearWrapperListener) {
        super(context, linearWrapperListener, TITLE);
    }

    public void updateDataWithNewLaunchables(final ViewItemListener l,
            final ArrayList<Launchable> currentSuggested) {
        // Each update replaces the section's whole data. ContactExpendData merges launchables by
        // lookup URI, so the row count can be smaller than currentSuggested.size().
        setAllDataAndUpdate(new ContactExpendData(currentSuggested, l));
    }
}
