/*
 * Opens banjo.db at version 4 and hands creation and upgrade to each table class, in one fixed
 * order and with the same database handle. It also supplies the index and column helpers those
 * tables call.
 */
package com.ralvozo.android.model.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BanjoSQLHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "banjo.db";
	private static final int DATABASE_VERSION = 4;

	public BanjoSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		UpdateTable.onCreate(db);
		UserTable.onCreate(db);
		AccountTable.onCreate(db);
		PlaceTable.onCreate(db);
		SearchTable.onCreate(db);
		RecentPlaceTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		UpdateTable.onUpgrade(db, oldVersion, newVersion);
		UserTable.onUpgrade(db, oldVersion, newVersion);
		AccountTable.onUpgrade(db, oldVersion, newVersion);
		PlaceTable.onUpgrade(db, oldVersion, newVersion);
		SearchTable.onUpgrade(db, oldVersion, newVersion);
		RecentPlaceTable.onUpgrade(db, oldVersion, newVersion);
	}

	public static void createIndex(SQLiteDatabase db, String tableName, String columnName) {
		// The index is named after the column alone, for example update_id_idx. Because of if not
		// exists, a later call with the same column name, on any table, does nothing.
		db.execSQL("create index if not exists " + columnName + "_idx ON " + tableName + "(" + columnName + ");");
	}

	public static void addColumn(SQLiteDatabase db, String tableName, String columnName, String type, boolean nullable, String defaultValue) {
		StringBuilder sb = new StringBuilder("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type);

		// defaultValue is used only for not null columns and is inserted unquoted, so false with
		// "1" gives "not null DEFAULT 1". SQLite needs such a default to add a not null column to
		// a table that already has rows.
		if (!nullable) {
			sb.append(" not null DEFAULT " + defaultValue);
		}

		db.execSQL(sb.toString());

	}
}
