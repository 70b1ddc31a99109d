/*
 * Callback from item views to whoever owns their data. what names the action, and message carries
 * a keyword, text, url or null.
 */
package com.lenovo.search.next.newimplement.ui.item;

public interface ViewItemListener {
	/**
	 * These codes run from 0 to 5. MSG_EXPEND in ExpendableMixedLinearLayout is also 0, so a
	 * receiver tells codes apart by which listener it registered.
	 */
	public static final int KEYWORD_UP_MSG = 0;
	public static final int KEYWORD_SEARCH_MSG = 1;
	public static final int MORE_HOT_MSG = 2;
	public static final int SAVE_SEARCH_WORD_MSG = 3;
	/**
	 * Interface fields are implicitly public, static and final, so these two are as visible as the
	 * others.
	 */
	static final int SAVE_TITLE_TO_HISTORY = 4;
	static final int OPEN_IN_WEBVIEW = 5;

	public void onCall(int what, Object message);
}
