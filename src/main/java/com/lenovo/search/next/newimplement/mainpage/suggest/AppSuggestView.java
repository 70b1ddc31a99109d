/*
 * Local suggestion section for apps; each update replaces the section's whole data with an
 * AppExpendData built from the newly suggested launchables.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.search.next.newimplement.ui.LinearWrapperListener;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;

@SuppressLint("ViewConstructor")
class AppSuggestView extends LocalSuggestView{
    private static final String TITLE = "本地";

    public AppSuggestView(final Context context, final LinearWrapperListener linearWrapperListener) {
        super(context, linearWrapperListener, TITLE);
    }

    public void updateDataWithNewLaunchables(final ViewItemListener l,
            final ArrayList<Launchable> currentSuggested) {
    	// AppExpendData keeps the given list itself rather than a copy.
    	setAllDataAndUpdate(new AppExpendData(currentSuggested, l));
    }
}
