package com.lenovo.search.next.ui;

import com.lenovo.search.next.Suggestion;

/**
 * Visual representation of a particular {@link Suggestion}.
 */
public interface SuggestionView {

    /**
     * Binds the visual representation of a {@link Suggestion} to this view.
     *
     * @param suggestion the {@link Suggestion} that should be bound.
     * @param shortcutText optional shortcut text.  If not null and the type of
     *        shortcut name is supported by this suggestion view, then the text
     *        should be shown for this suggestion.
     */
    void bindAsSuggestion(Suggestion suggestion, String shortcutText);
    
    /**
     * Bind an {@link SuggestionsAdapter} to the current view.
     * @param adapter the The new adapter for suggestions.  May be null.
     * @param contact_id the id bound together with the adapter.
     */
    void bindAdapter(SuggestionsAdapter<?> adapter, long contact_id);

}
