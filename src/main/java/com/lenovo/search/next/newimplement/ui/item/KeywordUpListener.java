/*
 * Click listener that sends KEYWORD_UP_MSG with its current keyword to the listener of the given
 * item. The listener is read at click time, so it reflects whatever data was bound last.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.view.View;

public class KeywordUpListener implements View.OnClickListener {
	private final ViewItem mViewItem;
	/**
	 * Null until setKeyword is called, and sent as null in that case.
	 */
	private String mKeyword;
	
	public KeywordUpListener(ViewItem viewItem) {
		mViewItem = viewItem;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	@Override
	public void onClick(View v) {
		ViewItemListener listener = mViewItem.getListener();
		if (listener != null) {
			listener.onCall(ViewItemListener.KEYWORD_UP_MSG, mKeyword);
		}
	}
}
