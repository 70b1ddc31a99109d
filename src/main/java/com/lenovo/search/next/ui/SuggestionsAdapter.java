package com.lenovo.search.next.ui;

import android.view.View;

import com.lenovo.search.next.SuggestionPosition;
import com.lenovo.search.next.Suggestions;

/**
 * Adapts a suggestion source to a list view. Also manages and forwards click
 * events on the list view items.
 * 
 */
public interface SuggestionsAdapter<A> {

	/**
	 * Gets the suggestions that are currently displayed by this adapter.
	 * 
	 * @return the suggestions.
	 */
	Suggestions getSuggestions();

	/**
	 * Sets the suggestions to be displayed by this adapter.
	 * 
	 * @param suggestions
	 *            the suggestions.
	 */
	void setSuggestions(Suggestions suggestions);

	/**
	 * Returns true if the list contains no items.
	 * 
	 * @return whether this list has any items to show.
	 */
	boolean isEmpty();

	/**
	 * Sets the listener that receives click events.
	 * 
	 * @param listener
	 *            the listener
	 */
	void setSuggestionClickListener(SuggestionClickListener listener);

	/**
	 * Get the list adapter that is adapting the suggestions.
	 * 
	 * @return the list adapter
	 */
	A getListAdapter();

	/**
	 * Notifies the listener that a suggestion has been clicked.
	 * 
	 * @param id
	 *            the id of the suggestion that was selected.
	 */
	void onSuggestionClicked(long id);

	/**
	 * Notifies the listener that a suggestion's query refinement has been
	 * clicked.
	 * 
	 * @param id
	 *            the id of the suggestion that was selected.
	 */
	void onSuggestionQueryRefineClicked(long id);

	/**
	 * Gets the suggestion currently associated with a list item id.
	 * 
	 * @param id
	 *            the id.
	 * @return the suggestion, or {@code null} if the id does not have an
	 *         associated suggestion.
	 */
	SuggestionPosition getSuggestion(long id);

    /**
     * Sets the listener for focus changes.
     *
     * @param onFocusChangeListener
     *            the listener
     */
    void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener);
}
