/*
 * Expandable list data backed directly by a list of ready-made row data, for sections whose rows
 * are built before they are added.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import com.lenovo.search.next.newimplement.ui.ExpendMixedData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;

import java.util.ArrayList;

public class ItemExpendMixedData implements ExpendMixedData {
    private final ArrayList<ViewItemData> mViewItemDataList;

    ItemExpendMixedData(final ArrayList<ViewItemData> datas) {
        // Stores the caller's list itself, so add and clear change that list too.
        mViewItemDataList = datas;
    }

    @Override
    public int size() {
        return mViewItemDataList.size();
    }

    @Override
    public ViewItemData getViewItemDataAt(final int position) {
        return mViewItemDataList.get(position);
    }

    @Override
    public void add(final Object data) {
        // The object passed in must be a ViewItemData, or the cast throws.
        mViewItemDataList.add((ViewItemData) data);
    }

    @Override
    public void clear() {
        mViewItemDataList.clear();
    }
}
