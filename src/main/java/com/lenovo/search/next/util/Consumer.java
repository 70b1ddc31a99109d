package com.lenovo.search.next.util;

/**
 * Interface for consuming objects of type A.
 */
public interface Consumer<A> {

    /**
     * Consumes an object, returning whether it has been consumed.
     *
     * @param a object of type A.
     * @return whether this has been consumed or not.
     */
    boolean consume(A a);
}
