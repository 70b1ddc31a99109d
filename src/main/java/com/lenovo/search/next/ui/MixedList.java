/*
 * Holds a single suggestions observer; each registration replaces the previous one.
 */
package com.lenovo.search.next.ui;

public class MixedList {
	SearchPlanView.SuggestionsObserver mSuggestionsObserver;
	public void registerDataSetObserver(SearchPlanView.SuggestionsObserver suggestionsObserver) {
	    this.mSuggestionsObserver = suggestionsObserver;
	}
}
