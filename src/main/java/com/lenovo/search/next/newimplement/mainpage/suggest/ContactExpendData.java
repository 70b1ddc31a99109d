/*
 * Turns a flat list of contact launchables into one display entry per contact. Entries that share
 * a lookup URI are merged, so one contact row can show several numbers. Rows are built on demand
 * from the grouped list, and all of them share the same listener.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.net.Uri;

import com.lenovo.search.next.newimplement.ui.ExpendMixedData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.contacts.ContactLaunchable;

public class ContactExpendData implements ExpendMixedData {
    private final ArrayList<ContactDisplayData> mDisplayDataList;
    private final ViewItemListener mListener;

    ContactExpendData(final ArrayList<Launchable> launchables, final ViewItemListener l) {
        mListener = l;
        // The LinkedHashMap keeps contacts in the order their first entry appears. For example,
        // launchables A1, B1, A2 give two rows: A with two numbers and B with one.
        final LinkedHashMap<Uri, ContactDisplayData> map = new LinkedHashMap<Uri, ContactDisplayData>();
        for (final Launchable launchable : launchables) {
            // Every launchable must be a ContactLaunchable, or this cast throws.
            final ContactLaunchable contactLaunchable = (ContactLaunchable) launchable;
            final Uri lookUpUri = contactLaunchable.getLookupUri();
            if (map.containsKey(lookUpUri)) {
                map.get(lookUpUri).addNewLaunchable(contactLaunchable);
            } else {
                map.put(lookUpUri, new ContactDisplayData(contactLaunchable));
            }
        }
        // From here on, size and positions count contacts, not the incoming launchables.
        mDisplayDataList = new ArrayList<ContactDisplayData>(map.values());
    }

    @Override
    public int size() {
        return mDisplayDataList.size();
    }

    @Override
    public ViewItemData getViewItemDataAt(final int position) {
        return new ContactSuggestItemData(mListener, mDisplayDataList.get(position));
    }

    @Override
    public void add(final Object datas) {
    }

    @Override
    public void clear() {
        mDisplayDataList.clear();
    }
}
