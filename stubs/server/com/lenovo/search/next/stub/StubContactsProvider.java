/*
 * Serves phone rows and single contacts from static lists that add fills and clear empties, and
 * each change notifies Phone.CONTENT_URI once a provider instance exists.
 */
package com.lenovo.search.next.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's Contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It answers only what the contact search reads: the phone rows of Phone.CONTENT_URI and
 * one contact at Contacts.CONTENT_URI/<id>. Filled with add(name, number); a name added again gets
 * one more number. No photos.
 */
public class StubContactsProvider extends ContentProvider {
    private static final int PHONES = 1;
    private static final int CONTACT = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
    }

    private static final String[] PHONE_COLUMNS = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.PHOTO_ID, Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.TYPE };
    private static final String[] CONTACT_COLUMNS = { ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CONTACT_PRESENCE,
            ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.IN_VISIBLE_GROUP };

    private static final List<String> sNames = new ArrayList<String>();
    /** One {contact index, number} per phone row. */
    private static final List<Object[]> sPhones = new ArrayList<Object[]>();
    private static StubContactsProvider sInstance;

    /** Adds a number to the contact of that name, making the contact when it is new. */
    public static synchronized void add(String name, String number) {
        int contact = sNames.indexOf(name);
        if (contact < 0) {
            contact = sNames.size();
            sNames.add(name);
        }
        sPhones.add(new Object[] { contact, number });
        notifyChanged();
    }

    public static synchronized void clear() {
        sNames.clear();
        sPhones.clear();
        notifyChanged();
    }

    private static void notifyChanged() {
        if (sInstance != null) {
            sInstance.getContext().getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        }
    }

    @Override
    public boolean onCreate() {
        sInstance = this;
        return true;
    }

    /**
     * Selection, its arguments and sortOrder are ignored, so every phone row comes back in the
     * order it was added, unlike the real provider, which filters and sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        synchronized (StubContactsProvider.class) {
            switch (MATCHER.match(uri)) {
            case PHONES: {
                MatrixCursor cursor = new MatrixCursor(projection != null ? projection : PHONE_COLUMNS);
                for (int row = 0; row < sPhones.size(); row++) {
                    int contact = (Integer) sPhones.get(row)[0];
                    addRow(cursor, PHONE_COLUMNS, row + 1, sNames.get(contact),
                            sPhones.get(row)[1], 0, contactId(contact), lookup(contact), Phone.TYPE_MOBILE);
                }
                return cursor;
            }
            case CONTACT: {
                MatrixCursor cursor = new MatrixCursor(projection != null ? projection : CONTACT_COLUMNS);
                int contact = (int) ContentUris.parseId(uri) - 1;
                if (contact >= 0 && contact < sNames.size()) {
                    addRow(cursor, CONTACT_COLUMNS, contactId(contact), sNames.get(contact), 0,
                            lookup(contact), 1);
                }
                return cursor;
            }
            default:
                return null;
            }
        }
    }

    private static int contactId(int contact) {
        return contact + 1;
    }

    private static String lookup(int contact) {
        return "stub" + contactId(contact);
    }

    /** Adds the values, given in the order of columns, under the cursor's own columns. */
    private static void addRow(MatrixCursor cursor, String[] columns, Object... values) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String name : cursor.getColumnNames()) {
            int i = Arrays.asList(columns).indexOf(name);
            row.add(i >= 0 ? values[i] : null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes through the resolver change nothing here and give null or 0, whereas the real
     * provider stores them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
