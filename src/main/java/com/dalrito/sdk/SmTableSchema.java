package com.dalrito.sdk;

import android.database.sqlite.SQLiteDatabase;

final class SmTableSchema {
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SM (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "t INTEGER NOT NULL, " +
                "d TEXT NOT NULL);");
	}

	/**
	 * No migration: the SM table is left as is on any version change.
	 */
	public static void upgradeTable(SQLiteDatabase db , int oldVersion, int newVersion) {
	}	
}
