/*
 * Messages sit in one static list, so whatever add() stores shows in every later query until
 * clear().
 */
package com.lenovo.search.next.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's SMS provider (content://sms/), which Robolectric lacks. Its one
 * table holds the received messages added with add(address, body), with the columns _id,
 * address, body and type (1, inbox).
 */
public class StubSmsProvider extends ContentProvider {
    public static final String AUTHORITY = "sms";
    private static final String[] COLUMNS = { BaseColumns._ID, "address", "body", "type" };
    private static final int TYPE_INBOX = 1;

    private static final List<String[]> sMessages = new ArrayList<String[]>();

    public static synchronized void add(String address, String body) {
        sMessages.add(new String[] { address, body });
    }

    public static synchronized void clear() {
        sMessages.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Only the whole table, content://sms/, is known; the projection and selection are ignored. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!uri.getPathSegments().isEmpty()) {
            return null;
        }
        synchronized (StubSmsProvider.class) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = 0; i < sMessages.size(); i++) {
                cursor.addRow(new Object[] { i + 1, sMessages.get(i)[0], sMessages.get(i)[1], TYPE_INBOX });
            }
            return cursor;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert stores nothing and returns null, unlike the device's provider, which adds the row and
     * returns its URI.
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
