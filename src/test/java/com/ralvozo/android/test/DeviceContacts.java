/*
 * Backs ContactsContract's authority with an in-memory SQLite database of two tables that are
 * filled once at creation. Queries pick the table from the URI's first path segment and pass
 * projection, selection and sort order straight to SQLite, while inserts, updates and deletes
 * change nothing.
 */
package com.ralvozo.android.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's contacts (ContactsContract's provider), read-only: three people, two with a phone number. */
public class DeviceContacts extends ContentProvider {

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so the data lasts only as long as this provider
		// instance.
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		// Phone rows point at contacts 1 and 3 through contact_id, while contact 2 has
		// has_phone_number 0 and no phone row.
		mDb.execSQL("INSERT INTO contacts VALUES (1, 'Zoe Hart', 1), (2, 'No Number', 0), (3, 'Mia Cole', 1)");
		mDb.execSQL("INSERT INTO phones VALUES (1, 1, '555-0101'), (2, 3, '555-0199')");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A URI whose first segment is "data" reads phones and any other reads contacts, so a path
		// such as data/phones maps to the phones table.
		String table = uri.getPathSegments().get(0).equals("data") ? "phones" : "contacts";
		return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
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
