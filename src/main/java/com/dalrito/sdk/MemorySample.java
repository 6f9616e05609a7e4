package com.dalrito.sdk;

import android.database.sqlite.SQLiteDatabase;

/**
 * One PSS reading. The MI table holds its tag, detail and totalPss as t, d and m.
 */
final class MemorySample {
	String tag;
	String detail;
	int totalPss;
	
	public MemorySample(String tag , String detail , int totalPss) {
		this.tag = tag;
		this.detail = detail;
		this.totalPss = totalPss;
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE MI (" +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "t TEXT NOT NULL, " +
                   "d TEXT NOT NULL, " +
                   "m INTEGER NOT NULL);");
	}

	/**
	 * No migration: MI is left as is on any version change.
	 */
	public static void upgradeTable(SQLiteDatabase db , int oldVersion, int newVersion) {
	}
}
