package com.lenovo.search.next.util;

/**
 * A no-op implementation of the Consumer interface that always returns
 * false and has no side effects.
 */
public class NoOpConsumer<A> implements Consumer<A> {
  
  /**
   * Returning false reports the object as not consumed to any caller that checks.
   */
  public boolean consume(A unused) {
    return false;
  }
}
