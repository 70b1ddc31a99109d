package com.lenovo.search.next.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * A view that shows suggestions from a SuggestionsAdapter. A is the type that adapter's
 * getListAdapter returns, so the view and its adapter must agree on it.
 */
public interface SuggestionsListView<A> {

	/**
	 * Sets the suggestions adapter for this view.
	 * 
	 * @param data
	 *            the suggestions adapter.
	 */
	void setSuggestionsAdapter(SuggestionsAdapter<A> data);
	
	/**
	 * Gets the suggestions adapter for this view.
	 * 
	 * @return the suggestions adapter.
	 */
	SuggestionsAdapter<A> getSuggestionsAdapter();

	/**
	 * Gets the currently selected item.
	 * 
	 * @return the id of the selected item.
	 */
	long getSelectedItemId();

	/**
	 * Set behaviour when the scroll view is touched.
	 * 
	 * @param l
	 *            the listener for scroll events.
	 */
	void setOnScrollListener(AbsListView.OnScrollListener l);

	/**
	 * Set listener for hard key events on the suggestion list.
	 * 
	 * @param l
	 *            the listener for key events.
	 */
	void setOnKeyListener(View.OnKeyListener l);

	/**
	 * Set listener for focus changes on the suggestion list.
	 * 
	 * @param mSuggestionListOnFocusChangeListener
	 *            the listener for focus changes.
	 */
	void setOnFocusChangeListener(View.OnFocusChangeListener mSuggestionListOnFocusChangeListener);

	/**
	 * @param status
	 *            the visibility of the view.
	 */
	void setVisibility(int status);
}
