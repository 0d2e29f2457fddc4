/*
 * Defines the SocialAccount table schema and builds or migrates it in place. onCreate runs the
 * create statement and then adds three indexes. onUpgrade picks a starting step from the old
 * version, and each step calls the next, so an older database receives every later column in
 * order. The column constants are shared with code that reads and writes rows.
 */
package com.ralvozo.android.model.sql;

import android.database.sqlite.SQLiteDatabase;

public class AccountTable {

	public static final String TABLE_ACCOUNT = "SocialAccount";

	public static final String COLUMN_LOCAL_ID = "_id";
	public static final String COLUMN_GUID = "guid";

	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_UPDATE_ID = "update_id";
	public static final String COLUMN_PROVIDER = "provider";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TOKEN_VALID = "valid_token";
	public static final String COLUMN_HANDLE = "handle";
	public static final String COLUMN_PROVIDER_LINK = "provider_link";
	public static final String COLUMN_PROVIDER_ICON = "provider_icon";
	public static final String COLUMN_PROVIDER_NAME = "provider_name";

	/**
	 * valid_token is not null with no default, so every insert must supply it; rows that existed
	 * before this column get 1 from the version 1 migration.
	 */
	private static final String TABLE_CREATE = "create table if not exists " + TABLE_ACCOUNT + "(" + COLUMN_LOCAL_ID + " integer primary key autoincrement, " + COLUMN_UID + " text, " + COLUMN_GUID + " text, " + COLUMN_USER_ID + " text, " + COLUMN_UPDATE_ID + " text, " + COLUMN_PROVIDER + " text, " + COLUMN_NAME + " text, " + COLUMN_TOKEN_VALID + " integer not null, " + COLUMN_HANDLE + " text, " + COLUMN_PROVIDER_LINK + " text, " + COLUMN_PROVIDER_ICON + " text, " + COLUMN_PROVIDER_NAME + " text );";

	/**
	 * Projection for queries; it leaves out _id and user_id.
	 */
	public static final String[] ALL_COLUMNS = { COLUMN_UID, COLUMN_PROVIDER, COLUMN_NAME, COLUMN_HANDLE, COLUMN_GUID, COLUMN_UPDATE_ID, COLUMN_TOKEN_VALID, COLUMN_PROVIDER_LINK, COLUMN_PROVIDER_ICON, COLUMN_PROVIDER_NAME };

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		BanjoSQLHelper.createIndex(db, TABLE_ACCOUNT, COLUMN_UID);
		BanjoSQLHelper.createIndex(db, TABLE_ACCOUNT, COLUMN_USER_ID);
		BanjoSQLHelper.createIndex(db, TABLE_ACCOUNT, COLUMN_UPDATE_ID);
	}

	/**
	 * Only oldVersion is read. Example: 1 adds valid_token, then provider_link and provider_icon,
	 * then provider_name; 3 adds provider_name only; 4 or any other value changes nothing.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			upgradeFromVersion1(db);
		} else if (oldVersion == 2) {
			upgradeFromVersion2(db);
		} else if (oldVersion == 3) {
			upgradeFromVersion3(db);
		}
	}

	private static void upgradeFromVersion3(SQLiteDatabase db) {
		BanjoSQLHelper.addColumn(db, TABLE_ACCOUNT, COLUMN_PROVIDER_NAME, "text", true, "");
	}

	private static void upgradeFromVersion2(SQLiteDatabase db) {
		BanjoSQLHelper.addColumn(db, TABLE_ACCOUNT, COLUMN_PROVIDER_LINK, "text", true, "");
		BanjoSQLHelper.addColumn(db, TABLE_ACCOUNT, COLUMN_PROVIDER_ICON, "text", true, "");
		upgradeFromVersion3(db);
	}

	private static void upgradeFromVersion1(SQLiteDatabase db) {
		BanjoSQLHelper.addColumn(db, TABLE_ACCOUNT, COLUMN_TOKEN_VALID, "integer", false, "1");
		upgradeFromVersion2(db);
	}
}
