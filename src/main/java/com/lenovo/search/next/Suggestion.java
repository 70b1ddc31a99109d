package com.lenovo.search.next;

/**
 * One suggestion: the words it offers.
 */
public interface Suggestion {

    /** The suggestion's main text line. */
    String getSuggestionText1();
}
