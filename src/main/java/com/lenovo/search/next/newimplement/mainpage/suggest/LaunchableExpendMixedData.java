/*
 * Base for expandable list data held as raw launchables. It keeps the list and the listener and
 * answers size, add and clear. Subclasses turn the launchable at a position into row data through
 * getLaunchableAt and getListener.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import com.lenovo.search.next.newimplement.ui.ExpendMixedData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;

public abstract class LaunchableExpendMixedData implements ExpendMixedData {
    private final ArrayList<Launchable> mLaunchableList;
    private final ViewItemListener mListener;

    LaunchableExpendMixedData(final ArrayList<Launchable> launchables, final ViewItemListener l) {
        // The caller's list is kept, not copied, so add and clear act on it directly.
        mLaunchableList = launchables;
        mListener = l;
    }

    @Override
    public int size() {
        return mLaunchableList.size();
    }

    Launchable getLaunchableAt(final int position) {
        return mLaunchableList.get(position);
    }

    ViewItemListener getListener() {
        return mListener;
    }

    @Override
    public void add(final Object data) {
        // Only Launchable objects may be added; anything else fails the cast.
        mLaunchableList.add((Launchable) data);
    }

    @Override
    public void clear() {
        mLaunchableList.clear();
    }

}
