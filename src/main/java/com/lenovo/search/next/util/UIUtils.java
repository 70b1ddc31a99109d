/*
 * Puts text into a QueryTextView and moves the cursor to its end; the silent variant mutes the
 * search plan state around the change.
 */
package com.lenovo.search.next.util;

import android.text.Selection;

import com.lenovo.search.next.ui.QueryTextView;
import com.lenovo.search.next.ui.SearchPlanState;

public class UIUtils{
	public static void setText(QueryTextView textview,String text){
		textview.setText(text);
		// A null text places the cursor at 0, and otherwise at the text length, after the last
		// character.
		Selection.setSelection(textview.getText(), text == null ? 0 : text.length());
	}
	
	public static void silentSetText(SearchPlanState mSearchPlanState,QueryTextView textview,String text){
		// silent(true) and silent(false) bracket both the text change and the cursor move, so each
		// is made while the plan state is muted.
		mSearchPlanState.silent(true);
		textview.setText(text);
		Selection.setSelection(textview.getText(), text == null ? 0 : text.length());
		mSearchPlanState.silent(false);
	}
}
