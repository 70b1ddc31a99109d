/*
 * Lets a card ask the scroll container above it to scroll.
 */
package com.lenovo.search.next.newimplement.ui;

/**
 * Implemented by the scroll container of a card. Action 0 asks it to scroll until childBottom (a
 * y position on screen) is visible.
 */
public interface LinearWrapperListener {
    void onScroll(int action, int childBottom);
}
