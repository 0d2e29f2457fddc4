/*
 * Defines the SocialUser table and creates it with an index on _id. It migrates version 1
 * databases by adding a thumbnail URL column filled from the full image URL.
 */
package com.ralvozo.android.model.sql;

import android.database.sqlite.SQLiteDatabase;

public class UserTable {

	public static final String TABLE_USER = "SocialUser";

	public static final String COLUMN_UID = "_id";

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_MUTUAL_COUNT = "mutual_friends_count";
	public static final String COLUMN_UPDATE_ID = "update_id";
	public static final String COLUMN_IMAGE_URL = "image_url";
	public static final String COLUMN_IMAGE_THUMB_URL = "image_thumb_url";
	public static final String COLUMN_LINK = "link";
	public static final String COLUMN_BIO = "bio";

	/**
	 * update_id is the primary key; _id is plain text with no uniqueness rule, so several rows may
	 * share it.
	 */
	private static final String DATABASE_CREATE = "create table if not exists " + TABLE_USER + "(" + COLUMN_UID + " text, " + COLUMN_NAME + " text, " + COLUMN_IMAGE_URL + " text," + COLUMN_IMAGE_THUMB_URL + " text," + COLUMN_ACTIVE + " integer," + COLUMN_MUTUAL_COUNT + " integer," + COLUMN_LINK + " text," + COLUMN_BIO + " text," + COLUMN_UPDATE_ID + " text primary key);";

	public static final String[] ALL_COLUMNS = { COLUMN_UID, COLUMN_NAME, COLUMN_IMAGE_URL, COLUMN_IMAGE_THUMB_URL, COLUMN_ACTIVE, COLUMN_MUTUAL_COUNT, COLUMN_UPDATE_ID, COLUMN_LINK, COLUMN_BIO };

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		BanjoSQLHelper.createIndex(db, TABLE_USER, COLUMN_UID);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any other old version leaves the table unchanged.
		if (oldVersion == 1) {
			upgradeFromVersion1(db);
		}
	}

	private static void upgradeFromVersion1(SQLiteDatabase db) {
		BanjoSQLHelper.addColumn(db, TABLE_USER, COLUMN_IMAGE_THUMB_URL, "text", true, null);
		// Must run after the column is added; it copies image_url into image_thumb_url for every
		// existing row, so upgraded users have a thumbnail URL equal to their full image URL.
		db.execSQL("UPDATE " + TABLE_USER + " SET " + COLUMN_IMAGE_THUMB_URL + " = " + COLUMN_IMAGE_URL + ";");
	}
}
