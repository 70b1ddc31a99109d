/*
 * Suggestions adapter that copies the first text line of each current suggestion into a
 * NetSuggestionsView instead of backing a list adapter. getListAdapter hands out a MixedList, and
 * isEmpty and getSuggestion give fixed answers.
 */
package com.lenovo.search.next.ui;

import android.content.Context;

import com.lenovo.search.next.SuggestionCursor;
import com.lenovo.search.next.SuggestionPosition;
import com.lenovo.search.next.newimplement.mainpage.suggest.NetSuggestionsView;

public class SuggestionMixedAdapter extends SuggestionsAdapterBase<MixedList> {

    MixedList mMixedList = new MixedList();
	
	private Context mContext;
	public NetSuggestionsView mSuggestionsView;
	
    public SuggestionMixedAdapter(NetSuggestionsView  suggestionsView , Context context, SuggestionViewFactory factory
    		) {
		super(factory);
		
		mContext = context;
		mSuggestionsView = suggestionsView;
	}

	@Override
	public boolean isEmpty() {
		
		return false;
	}

	@Override
	public SuggestionPosition getSuggestion(long position) {
	    return null;
	}

	@Override
	public MixedList getListAdapter() {
		return mMixedList;
	}

	@Override
	protected void notifyDataSetInvalidated() {
	}

	@Override
	protected void notifyDataSetChanged() {
		SuggestionCursor cursor = getCurrentSuggestions();
		
		// With no cursor the count is 0.
		int count = cursor == null ? 0 : cursor.getCount();
		
		// With zero rows the view keeps its old keywords; only a non-empty result clears and
		// refills it, then notifies the view once.
		if(count>0){
		    mSuggestionsView.clearData();
			for (int n = 0; n < count; n++) {
				cursor.moveTo(n);
				mSuggestionsView.addSuggestKeyword(cursor.getSuggestionText1());
			}
			mSuggestionsView.notifyChange();
		}
	}
}
