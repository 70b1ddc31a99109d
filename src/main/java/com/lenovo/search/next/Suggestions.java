/*
 * Pairs a query with its result cursor, so a consumer can tell which query the rows answer;
 * NetSuggestionFetcher builds one for each accepted answer.
 */
package com.lenovo.search.next;

/**
 * The suggestions found for one query.
 */
public class Suggestions {
    private final String mQuery;
    private final SuggestionCursor mResult;

    public Suggestions(String query, SuggestionCursor result) {
        mQuery = query;
        mResult = result;
    }

    public String getQuery() {
        return mQuery;
    }

    public SuggestionCursor getResult() {
        return mResult;
    }
}
