package com.lenovo.search.next.util;

/**
 * An operation that can happen synchronously (now) or asynchronously (later)
 *
 * @param <C> client type
 */
public interface NowOrLater<C> {
    
    /**
     * Obtains the result now or later
     *
     * @param c a consumer to use for handling the result when it is available
     */
    void getLater(Consumer<? super C> c);
    
    /**
     * Obtains the result now
     *
     * @return the result
     */
    C getNow();
    
    /**
     * Checks to see if the result is available immediately
     *
     * @return whether the result is available immediately
     */
    boolean haveNow();
}
