/*
 * Package-private base for item data that carries a title. It uses the constructor without a
 * listener, so its subclasses have none.
 */
package com.lenovo.search.next.newimplement.ui.item;

abstract class TitleViewItemData extends ViewItemData {
	private final String mTitle;

	TitleViewItemData(String type, String title) {
        super(type);
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
