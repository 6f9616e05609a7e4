package com.dalrito.sdk;

import android.database.sqlite.SQLiteDatabase;

final class AdEventTableSchema {
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE AE (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "t INTEGER NOT NULL, " +
                "e TEXT NOT NULL);");
	}

	/**
	 * No migration: the AE table is left as is on any version change.
	 */
	public static void upgradeTable(SQLiteDatabase db , int oldVersion, int newVersion) {
	}	
}
