/*
 * A cursor has one current row shared by all readers; SuggestionPosition pins a row by moving the
 * cursor before each read.
 */
package com.lenovo.search.next;

/**
 * A list of suggestions read one row at a time: the Suggestion methods answer for the current row.
 */
public interface SuggestionCursor extends Suggestion {

    int getCount();

    /** Makes the row at pos the current one. */
    void moveTo(int pos);
}
