/*
 * Defines the SocialUpdate table and creates it with indexes on viewed, update_id and created_at;
 * it has no migration steps.
 */
package com.ralvozo.android.model.sql;

import android.database.sqlite.SQLiteDatabase;

public class UpdateTable {

	public static final String TABLE_UPDATE = "SocialUpdate";

	public static final String COLUMN_UID = "_id";

	public static final String COLUMN_UPDATE_ID = "update_id";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_IMAGE_URL = "image_url";
	public static final String COLUMN_VIDEO_URL = "video_url";
	public static final String COLUMN_VIDEO_THUMB_URL = "video_thumb";
	public static final String COLUMN_CREATED_AT = "created_at";
	public static final String COLUMN_FRIEND = "friend";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_VIEWED = "viewed";

	/**
	 * _id is a text primary key, so the caller must supply it; it is not autoincremented.
	 * update_id, created_at, friend, latitude, longitude and viewed are not null with no default,
	 * so each insert must set them, while text and the three URL columns may be null.
	 */
	private static final String TABLE_CREATE = "create table if not exists " + TABLE_UPDATE + "(" + COLUMN_UID + " text primary key, " + COLUMN_UPDATE_ID + " text not null," + COLUMN_TEXT + " text," + COLUMN_IMAGE_URL + " text," + COLUMN_VIDEO_URL + " text," + COLUMN_VIDEO_THUMB_URL + " text," + COLUMN_CREATED_AT + " integer not null," + COLUMN_FRIEND + " integer not null," + COLUMN_LATITUDE + " real not null," + COLUMN_LONGITUDE + " real not null," + COLUMN_VIEWED + " integer not null);";

	/**
	 * Projection covering every column in the created table.
	 */
	public static final String[] ALL_COLUMNS = { COLUMN_UID, COLUMN_UPDATE_ID, COLUMN_TEXT, COLUMN_IMAGE_URL, COLUMN_VIDEO_URL, COLUMN_VIDEO_THUMB_URL, COLUMN_CREATED_AT, COLUMN_FRIEND, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_VIEWED };

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		BanjoSQLHelper.createIndex(db, TABLE_UPDATE, COLUMN_VIEWED);
		BanjoSQLHelper.createIndex(db, TABLE_UPDATE, COLUMN_UPDATE_ID);
		BanjoSQLHelper.createIndex(db, TABLE_UPDATE, COLUMN_CREATED_AT);
	}

	/**
	 * Empty: no old version changes this table.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
