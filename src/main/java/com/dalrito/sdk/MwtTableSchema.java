package com.dalrito.sdk;

import android.database.sqlite.SQLiteDatabase;

final class MwtTableSchema {
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE MWT (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"t TEXT NOT NULL, " +				
				"m TEXT NOT NULL, " +
				"wt INTEGER NOT NULL);");
	}

	/**
	 * No migration: the MWT table is left as is on any version change.
	 */
	public static void upgradeTable(SQLiteDatabase db , int oldVersion, int newVersion) {
	}	
}
