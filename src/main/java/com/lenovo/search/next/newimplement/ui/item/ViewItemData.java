/*
 * Model for one row: a type string plus an optional listener. Containers call
 * createItemAndSetData, which builds the view through the subclass's createItem and binds this
 * data to it.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ViewItemData {
    private final String mType;
    /**
     * Stays null when the type-only constructor is used.
     */
    private ViewItemListener mListener;

    protected ViewItemData(String type) {
        mType = type;
    }

    protected ViewItemData(String type, ViewItemListener listener) {
        mType = type;
        mListener = listener;
    }

    public ViewItem createItemAndSetData(Context context, ViewGroup parent) {
        ViewItem res = createItem(context, parent);
        // createItem must return a non-null view, or this call throws.
        res.setData(this);
        return res;
    }

    protected abstract ViewItem createItem(Context context, ViewGroup parent);

    public String getType() {
        return mType;
    }
    
    public ViewItemListener getListItemListener() {
    	return mListener;
    }
}
