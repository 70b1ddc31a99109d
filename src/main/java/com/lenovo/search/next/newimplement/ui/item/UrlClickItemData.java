/*
 * Holds an item's text and optional URL, both fixed at construction, for the rows that read them.
 */
package com.lenovo.search.next.newimplement.ui.item;

/**
 * Data of an item that carries a text and, for download and site entries, a url. Keyword items
 * pass a null url.
 */
public abstract class UrlClickItemData extends ViewItemData {
	/**
	 * Null for keyword entries, so readers must allow for that.
	 */
	private final String mUrl;
	private final String mText;

	protected UrlClickItemData(String type, ViewItemListener listener, String url, String text) {
		super(type, listener);
		mUrl = url;
		mText = text;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getText() {
		return mText;
	}
}
