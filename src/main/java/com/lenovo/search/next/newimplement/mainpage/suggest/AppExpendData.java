/*
 * Turns a list of app launchables into expandable list data, with one app suggestion row per
 * position.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.apps.AppLaunchable;

public class AppExpendData extends LaunchableExpendMixedData {

    AppExpendData(final ArrayList<Launchable> launchables, final ViewItemListener l) {
        super(launchables, l);
    }

    @Override
    public ViewItemData getViewItemDataAt(final int position) {
        // Every launchable in the list must be an AppLaunchable, or this cast throws a
        // ClassCastException.
        return new AppSuggestItemData(getListener(), (AppLaunchable) getLaunchableAt(position));
    }
}
