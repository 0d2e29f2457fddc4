/*
 * Defines the Place table schema, creates it with indexes on trending and trending_order, and adds
 * one column when migrating from version 1.
 */
package com.ralvozo.android.model.sql;

import android.database.sqlite.SQLiteDatabase;

public class PlaceTable {

	public static final String TABLE_PLACE = "Place";

	/**
	 * This _id column is plain text with no key or index; rows are keyed by update_id.
	 */
	public static final String COLUMN_UID = "_id";

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_REGION = "region";
	public static final String COLUMN_REGION_CODE = "region_code";
	public static final String COLUMN_COUNTRY = "country";
	public static final String COLUMN_COUNTRY_CODE = "country_code";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_TRENDING = "trending";
	public static final String COLUMN_ORDER = "trending_order";
	public static final String COLUMN_FRIEND_COUNT = "friend_count";
	public static final String COLUMN_MUTUAL_COUNT = "mutual_count";
	public static final String COLUMN_IMAGE_URL = "image_url";
	public static final String COLUMN_UPDATE_ID = "update_id";
	public static final String COLUMN_TRENDING_PLACE_ID = "trending_place_id";

	/**
	 * Only update_id carries a constraint, the primary key. Latitude and longitude are real, and
	 * the trending and count columns are integer.
	 */
	private static final String TABLE_CREATE = "create table if not exists " + TABLE_PLACE + "(" + COLUMN_UID + " text, " + COLUMN_NAME + " text, " + COLUMN_CITY + " text," + COLUMN_REGION + " text," + COLUMN_REGION_CODE + " text," + COLUMN_COUNTRY + " text," + COLUMN_COUNTRY_CODE + " text," + COLUMN_LATITUDE + " real," + COLUMN_LONGITUDE + " real," + COLUMN_TRENDING + " integer," + COLUMN_ORDER + " integer," + COLUMN_FRIEND_COUNT + " integer," + COLUMN_MUTUAL_COUNT + " integer," + COLUMN_IMAGE_URL + " text," + COLUMN_UPDATE_ID + " text primary key," + COLUMN_TRENDING_PLACE_ID + " text);";

	/**
	 * Projection for queries; it holds every created column except trending_order.
	 */
	public static final String[] ALL_COLUMNS = { COLUMN_UID, COLUMN_NAME, COLUMN_CITY, COLUMN_REGION, COLUMN_REGION_CODE, COLUMN_COUNTRY, COLUMN_COUNTRY_CODE, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_TRENDING, COLUMN_FRIEND_COUNT, COLUMN_MUTUAL_COUNT, COLUMN_IMAGE_URL, COLUMN_UPDATE_ID, COLUMN_TRENDING_PLACE_ID };

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		BanjoSQLHelper.createIndex(db, TABLE_PLACE, COLUMN_TRENDING);
		BanjoSQLHelper.createIndex(db, TABLE_PLACE, COLUMN_ORDER);
	}

	/**
	 * Only oldVersion 1 triggers a change; any other old version leaves the table as it is.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			upgradeFromVersion1(db);
		}
	}

	private static void upgradeFromVersion1(SQLiteDatabase db) {
		// The column is nullable, so the null default is never read and existing rows get null.
		BanjoSQLHelper.addColumn(db, TABLE_PLACE, COLUMN_TRENDING_PLACE_ID, "text", true, null);
	}
}
