/*
 * Binds an app launchable to the app suggestion row. The base class receives the launchable's
 * intent for launching, createItem inflates the row layout, and the row reads the launchable back
 * through getLaunchable.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ActivityIntentItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import vu.de.urpool.quickdroid.apps.AppLaunchable;

public class AppSuggestItemData extends ActivityIntentItemData {
    private static final String TYPE = "app_suggest";
    private final AppLaunchable mLaunchable;

    AppSuggestItemData(final ViewItemListener callBackListener, final AppLaunchable data) {
        // The intent is read here, so data must be non-null.
        super(TYPE, callBackListener, data.getIntent());
        mLaunchable = data;
    }

    @Override
    protected ViewItem createItem(final Context context, final ViewGroup parent) {
        // Inflated with attachToRoot false, so the caller decides where the row goes; the layout's
        // root must be a ViewItem or the cast fails.
        return (ViewItem) LayoutInflater.from(context).inflate(R.layout.item_app_suggest, parent, false);
    }

    public AppLaunchable getLaunchable() {
        return mLaunchable;
    }

}
