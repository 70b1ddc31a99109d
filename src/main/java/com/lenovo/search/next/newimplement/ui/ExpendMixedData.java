/*
 * Abstracts a section's backing list, so a view can read its item data by position and refill it.
 */
package com.lenovo.search.next.newimplement.ui;

import com.lenovo.search.next.newimplement.ui.item.ViewItemData;

/**
 * The data of an expandable section: its size, the item data at a position, and add and clear.
 */
public interface ExpendMixedData {

    int size();

    ViewItemData getViewItemDataAt(int position);

    void add(Object data);

    void clear();
}
