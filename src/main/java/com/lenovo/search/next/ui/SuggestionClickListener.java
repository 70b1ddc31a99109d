package com.lenovo.search.next.ui;

/**
 * Observer for watching for clicks to a suggestions list.
 */
public interface SuggestionClickListener {

    /**
     * Should be called when a suggestion has been clicked in a suggestions
     * list.
     *
     * @param adapter the adapter that contains the suggestion that was clicked.
     * @param position the position of the suggestion that was clicked.
     */
    void onSuggestionClicked(SuggestionsAdapter<?> adapter, long position);


    /**
     * Should be called when a suggestion's query refinement has been clicked in
     * a suggestions list.
     *
     * @param adapter the adapter that contains the suggestion that was clicked.
     * @param position the position of the suggestion that was clicked.
     */
    void onSuggestionQueryRefineClicked(SuggestionsAdapter<?> adapter, long position);

}
