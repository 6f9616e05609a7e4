package com.dalrito.sdk;

import android.database.sqlite.SQLiteDatabase;

final class CiTableSchema {
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CI (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "t INTEGER NOT NULL, " +
                "d TEXT NOT NULL);");
	}

	/**
	 * No migration: the CI table is left as is on any version change.
	 */
	public static void upgradeTable(SQLiteDatabase db , int oldVersion, int newVersion) {
	}	
}
