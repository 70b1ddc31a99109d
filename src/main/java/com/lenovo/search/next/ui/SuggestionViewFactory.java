package com.lenovo.search.next.ui;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.search.next.Suggestion;
import com.lenovo.search.next.SuggestionCursor;

import java.util.Collection;

/**
 * A factory class for generating SuggestionViews from various Suggestions.
 */
public interface SuggestionViewFactory {

    /**
     * Get the set of {@link SuggestionView} types as plain {@link String}s that
     * that can returned by {@link #getView}.
     *
     * @return a collection containing view types as Strings.
     */
    Collection<String> getSuggestionViewTypes();

    /**
     * Get the type of view that will be returned by {@link #getView} for
     * {@code suggestion}.
     *
     * @param suggestion The suggestion to get the type of view for.
     * @return the type of view that {@link #getView} created or would create
     *         for the given suggestion.
     */
    String getViewType(Suggestion suggestion);

    /**
     * Get a {@link View} that displays the {@code suggestion} data at the
     * specified {@code position} in the current data set.
     *
     * @param suggestions The full list of suggestions that is currently
     *            displayed.
     * @param type The global type of view to be returned.
     * @param convertView the old view to reuse, if possible. Note: You should
     *            check that this view is non-null and of an appropriate type
     *            before using. If it is not possible to convert this view to
     *            display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to.
     * @return A {@link View} corresponding to the data at the specified
     *         position.
     */
    View getView(SuggestionCursor suggestions, String type, View convertView, ViewGroup parent);

    /**
     * Returns true if this {@link SuggestionViewFactory} can create a
     * {@link SuggestionView} for the given suggestion.
     *
     * @param suggestion the suggestion to check.
     * @return true if the suggestion view can be created; false otherwise.
     */
    boolean canCreateView(Suggestion suggestion);
}
