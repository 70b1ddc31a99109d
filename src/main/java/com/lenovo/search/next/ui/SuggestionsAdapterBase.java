/*
 * Keeps the current Suggestions and forwards clicks to one listener, passing the adapter itself as
 * the source. setSuggestions ignores a repeated set and tells the subclass, through its two
 * abstract hooks, whether the data went away or changed. Subclasses read rows through
 * getCurrentSuggestions.
 */
package com.lenovo.search.next.ui;

import android.view.View;

import com.lenovo.search.next.SuggestionCursor;
import com.lenovo.search.next.Suggestions;

/**
 * Holds the current suggestions and the listeners; subclasses show the suggestions when
 * notifyDataSetChanged is called.
 */
public abstract class SuggestionsAdapterBase<A> implements SuggestionsAdapter<A> {

    private final SuggestionViewFactory mViewFactory;
    private Suggestions mSuggestions;
    private SuggestionClickListener mSuggestionClickListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;

    protected SuggestionsAdapterBase(SuggestionViewFactory viewFactory) {
        mViewFactory = viewFactory;
    }

    @Override
    public Suggestions getSuggestions() {
        return mSuggestions;
    }

    /**
     * Setting other suggestions notifies the subclass: invalidated for null, changed otherwise.
     */
    @Override
    public void setSuggestions(Suggestions suggestions) {
        // Compared by reference: the same instance does nothing, while a new object with equal
        // content still notifies.
        if (mSuggestions == suggestions) {
            return;
        }
        mSuggestions = suggestions;
        if (suggestions == null) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    /** The rows of the current suggestions, or null when there are none. */
    protected SuggestionCursor getCurrentSuggestions() {
        return mSuggestions == null ? null : mSuggestions.getResult();
    }

    @Override
    public void setSuggestionClickListener(SuggestionClickListener listener) {
        mSuggestionClickListener = listener;
    }

    @Override
    public void onSuggestionClicked(long id) {
        // Clicks with no listener set are dropped; passing this lets one listener serve several
        // adapters.
        if (mSuggestionClickListener != null) {
            mSuggestionClickListener.onSuggestionClicked(this, id);
        }
    }

    @Override
    public void onSuggestionQueryRefineClicked(long id) {
        if (mSuggestionClickListener != null) {
            mSuggestionClickListener.onSuggestionQueryRefineClicked(this, id);
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Called after the suggestions have already been set to null.
     */
    protected abstract void notifyDataSetInvalidated();

    /**
     * Called after a new non-null set has been stored, so getCurrentSuggestions already returns
     * its rows.
     */
    protected abstract void notifyDataSetChanged();
}
