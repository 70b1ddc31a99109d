/*
 * Data for the title row: a title plus the total item count shown next to it. It is built without
 * a listener.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.view.ViewGroup;

public class ExpendTitleItemData extends TitleViewItemData {
    private static final String TYPE = ExpendTitleItem.TYPE;

	/**
	 * Total number of items, fixed when the data is created.
	 */
	private final int mItemNum;

    public ExpendTitleItemData(String title, int itemNum) {
        super(TYPE, title);
        mItemNum = itemNum;
    }

    @Override
    protected ViewItem createItem(Context context, ViewGroup parent) {
        return new ExpendTitleItem(context);
    }

	public int getItemNum() {
		return mItemNum;
	}

}
