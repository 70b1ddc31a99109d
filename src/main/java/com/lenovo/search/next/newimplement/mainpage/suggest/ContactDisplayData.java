/*
 * Groups the suggestion entries of one contact. The first launchable supplies the highlighted
 * name, the thumbnail and the view intent. Every launchable, the first included, adds one
 * highlighted phone number to the number list.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Intent;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.contacts.ContactLaunchable;

class ContactDisplayData {
    private final HighLightData mName;
    private final ArrayList<HighLightData> mNumbers;
    /**
     * The launchable that created this group; later launchables only add numbers.
     */
    private final ContactLaunchable mInitLaunchable;

    ContactDisplayData(final ContactLaunchable launchable) {
        mInitLaunchable = launchable;
        mName = new HighLightData(launchable.displayName, launchable.displayNameIndex);
        mNumbers = new ArrayList<HighLightData>();
        mNumbers.add(new HighLightData(launchable.phoneNumber, launchable.phoneNumberIndex)) ;
    }

    /**
     * Callers pass launchables with the same lookup URI, as ContactExpendData does; the names and
     * thumbnails of later entries are ignored.
     */
    void addNewLaunchable(final ContactLaunchable launchable) {
        mNumbers.add(new HighLightData(launchable.phoneNumber, launchable.phoneNumberIndex));
    }

    ContactLaunchable getInitLaunchable() {
        return mInitLaunchable;
    }

    public Intent getIntent() {
        // Opens the contact through its lookup URI with ACTION_VIEW.
        return new Intent(Intent.ACTION_VIEW, mInitLaunchable.getLookupUri());
    }

    public HighLightData getNameHighLight() {
        return mName;
    }

    public ArrayList<HighLightData> getNumbers() {
        return mNumbers;
    }

}
