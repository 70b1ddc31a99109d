/*
 * RelativeLayout base of every item view. It holds an immutable type string used to match recycled
 * views, and the listener copied from the data on each setData. Its constructors are
 * package-private, so only classes in this package can extend it.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ViewItem extends RelativeLayout {
	private final String mType;
	protected ViewItemListener mViewItemListener;

	ViewItem(Context context, String type) {
		super(context);
		mType = type;
	}

	ViewItem(Context context, AttributeSet attrs, String type) {
		super(context, attrs);
		mType = type;
	}

	public String getType() {
		return mType;
	}

	public void setData(ViewItemData data) {
		// Subclasses call this first so that mViewItemListener is set before their own binding
		// runs.
		mViewItemListener = data.getListItemListener();
	}
	
	public ViewItemListener getListener() {
		return mViewItemListener;
	}
}
