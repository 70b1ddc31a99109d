/*
 * Item data carrying the Intent that ActivityIntentItem reads in setData and starts on click.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Intent;

public abstract class ActivityIntentItemData extends ViewItemData {
    private final Intent mIntent;

	protected ActivityIntentItemData(String type, ViewItemListener listener, Intent intent) {
		super(type, listener);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}
}
