/*
 * Defines the Search table of past queries, each with a creation time and a type, and creates it
 * with one index per data column.
 */
package com.ralvozo.android.model.sql;

import android.database.sqlite.SQLiteDatabase;

public class SearchTable {

	public static final String TABLE_SEARCH = "Search";

	public static final String COLUMN_UID = "_id";

	public static final String COLUMN_QUERY = "query";
	public static final String COLUMN_CREATED_AT = "created_at";
	public static final String COLUMN_TYPE = "type";

	/**
	 * Categories of saved search; the type column itself is free text, so the schema does not
	 * limit it to these names.
	 */
	public enum SearchType {
		PLACE, KEYWORD
	}

	private static final String TABLE_CREATE = "create table if not exists " + TABLE_SEARCH + "(" + COLUMN_UID + " integer primary key autoincrement, " + COLUMN_QUERY + " text not null, " + COLUMN_CREATED_AT + " integer not null, " + COLUMN_TYPE + " text not null);";

	public static final String[] ALL_COLUMNS = { COLUMN_UID, COLUMN_QUERY, COLUMN_CREATED_AT, COLUMN_TYPE };

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		BanjoSQLHelper.createIndex(db, TABLE_SEARCH, COLUMN_QUERY);
		BanjoSQLHelper.createIndex(db, TABLE_SEARCH, COLUMN_CREATED_AT);
		BanjoSQLHelper.createIndex(db, TABLE_SEARCH, COLUMN_TYPE);
	}

	/**
	 * No migration steps: the table is left as it is for every old version.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
