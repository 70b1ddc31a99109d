package com.lenovo.search.next.util;

/**
 * Interface for creating object from a default constructor.
 */
public interface Factory<A> {

    /**
     * Creates an object
     *
     * @return an object of type A
     */
    A create();
}
