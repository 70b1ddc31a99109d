/*
 * Wraps a cursor and a row index as a standalone suggestion.
 */
package com.lenovo.search.next;

/**
 * One row of a SuggestionCursor, read through the cursor.
 */
public class SuggestionPosition implements Suggestion {
    private final SuggestionCursor mCursor;
    private final int mPosition;

    public SuggestionPosition(SuggestionCursor cursor, int position) {
        mCursor = cursor;
        mPosition = position;
    }

    @Override
    public String getSuggestionText1() {
        // Moves first because the cursor is shared, so other readers may have left it on another
        // row.
        mCursor.moveTo(mPosition);
        return mCursor.getSuggestionText1();
    }
}
