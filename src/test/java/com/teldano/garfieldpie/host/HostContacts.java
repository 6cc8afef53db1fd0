package com.teldano.garfieldpie.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's address book: each phone number the test adds, with its contact name. */
public class HostContacts extends ContentProvider {
    /**
     * Static, so pairs added from test code reach the provider instance that Robolectric creates.
     */
    private static final List<String[]> PHONES = new ArrayList<>();

    static void install() {
        // Clears pairs left by an earlier test, since the static list outlives it.
        PHONES.clear();
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
    }

    public static void add(String name, String number) {
        PHONES.add(new String[]{name, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Column order matches the array order in add: the name, then the number.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (String[] phone : PHONES) {
            cursor.addRow(phone);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
