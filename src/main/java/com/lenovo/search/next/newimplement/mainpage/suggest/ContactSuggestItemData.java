/*
 * Pairs a grouped contact with the contact suggestion row. The base class gets the contact's view
 * intent, createItem inflates the row layout, and the row reads the name and numbers back through
 * getDisplayData.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ActivityIntentItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

public class ContactSuggestItemData extends ActivityIntentItemData {
    private static final String TYPE = "contact_suggest";
    private final ContactDisplayData mDisplayData;

    ContactSuggestItemData(final ViewItemListener callBackListener, final ContactDisplayData data) {
        // The intent comes from the group's first launchable, so clicking the row opens that
        // contact whichever of its numbers matched.
        super(TYPE, callBackListener, data.getIntent());
        mDisplayData = data;
    }

    @Override
    protected ViewItem createItem(final Context context, final ViewGroup parent) {
        // The root of the inflated layout must be a ViewItem; it is not attached to parent here.
        return (ViewItem) LayoutInflater.from(context).inflate(R.layout.item_contact_suggest, parent, false);
    }

    public ContactDisplayData getDisplayData() {
        return mDisplayData;
    }
}
