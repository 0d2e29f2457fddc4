/*
 * Defines the Recent table of place entries, each with a creation time and coordinates. It creates
 * the table with indexes on name and created_at, and adds trending_place_id when upgrading from
 * version 1.
 */
package com.ralvozo.android.model.sql;

import android.database.sqlite.SQLiteDatabase;

public class RecentPlaceTable {

	public static final String TABLE_RECENT = "Recent";
	public static final int MAX_RECENT_PLACES = 200;

	public static final String COLUMN_UID = "_id";

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CREATED_AT = "created_at";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_TRENDING_PLACE_ID = "trending_place_id";

	/**
	 * unique(name) makes a second row with the same name a constraint conflict. Every column
	 * except trending_place_id is not null with no default, so inserts must supply them.
	 */
	private static final String TABLE_CREATE = "create table if not exists " + TABLE_RECENT + "(" + COLUMN_UID + " integer primary key autoincrement, " + COLUMN_NAME + " text not null, " + COLUMN_CREATED_AT + " integer not null, " + COLUMN_LATITUDE + " real not null, " + COLUMN_LONGITUDE + " real not null, " + COLUMN_TRENDING_PLACE_ID + " text, " + "unique(" + COLUMN_NAME + ") );";

	public static final String[] ALL_COLUMNS = { COLUMN_UID, COLUMN_NAME, COLUMN_CREATED_AT, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_TRENDING_PLACE_ID };

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		BanjoSQLHelper.createIndex(db, TABLE_RECENT, COLUMN_NAME);
		BanjoSQLHelper.createIndex(db, TABLE_RECENT, COLUMN_CREATED_AT);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			upgradeFromVersion1(db);
		}
	}

	private static void upgradeFromVersion1(SQLiteDatabase db) {
		// Nullable, so the null default is not read and existing rows get null.
		BanjoSQLHelper.addColumn(db, TABLE_RECENT, COLUMN_TRENDING_PLACE_ID, "text", true, null);
	}

}
