/*
 * Data for the "show more" row. It shares ExpendBottomItem's type string and passes the given
 * listener to the view through setData. The parent argument to createItem is ignored.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.view.ViewGroup;

public class ExpendBottomItemData extends ViewItemData {
    private static final String TYPE = ExpendBottomItem.TYPE;

    public ExpendBottomItemData(ViewItemListener listener) {
    	super(TYPE, listener);
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        return new ExpendBottomItem(context);
    }

}
