/*
 * A container that holds app, contact and network suggestion sections, added in that order, and
 * passes local search results to the first two. The constructor also creates a Quickdroid bound to
 * this container and the query view. addLocalSuggest routes results by launcher name, and
 * clearSuggests empties all three sections.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.search.next.newimplement.ui.LinearLayoutWrapper;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.ui.QueryTextView;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Quickdroid;

@SuppressLint("ViewConstructor")
public class SuggestHome extends LinearLayoutWrapper{

    private final Quickdroid mQuickdroid;
    private final ViewItemListener mCallBackListener;
    private final AppSuggestView mAppSuggestView;
    private final ContactSuggestView mContactSuggestView;
    private final NetSuggestionsView mNetSuggestionsView;

    public SuggestHome(Context context, ViewItemListener callBackListener, QueryTextView mQueryTextView) {
        super(context);

        mCallBackListener = callBackListener;

        mQuickdroid = new Quickdroid(context, this, mQueryTextView);

        mAppSuggestView = new AppSuggestView(context, this);
        addContentView(mAppSuggestView);

        mContactSuggestView = new ContactSuggestView(context, this);
        addContentView(mContactSuggestView);

        mNetSuggestionsView = new NetSuggestionsView(getContext(), this, mCallBackListener);
        addContentView(mNetSuggestionsView);
    }

    public NetSuggestionsView getNetSuggestionsView() {
        return mNetSuggestionsView;
    }


    /**
     * Each section is emptied and then notified, so its view is redrawn without the old items.
     */
    public void clearSuggests() {
        mAppSuggestView.clearData();
        mAppSuggestView.notifyChange();

        mContactSuggestView.clearData();
        mContactSuggestView.notifyChange();

        mNetSuggestionsView.clearData();
        mNetSuggestionsView.notifyChange();
    }

    /**
     * Names are matched exactly; results from any other launcher are dropped, and the network
     * section is not updated here.
     */
    public void addLocalSuggest(String launcherName, ArrayList<Launchable> suggestions) {
        if ("AppLauncher".equals(launcherName)) {
            mAppSuggestView.updateDataWithNewLaunchables(mCallBackListener, suggestions);
        } else if ("ContactLauncher".equals(launcherName)) {
            mContactSuggestView.updateDataWithNewLaunchables(mCallBackListener, suggestions);
        }
    }
}
