/*
 * Builds the CM cooldown table, one row per channel id, inside the transaction that
 * PendingDatabase.onCreate opens.
 */
package com.dalrito.sdk.connectivity;

import android.database.sqlite.SQLiteDatabase;

final class CooldownTable {

	public static void create(SQLiteDatabase db) {
		final StringBuilder tableBuilder = new StringBuilder();
		// Making di the primary key lets setCooldown's replace-on-conflict insert overwrite a
		// channel's cooldown instead of adding a second row.
		tableBuilder.append("CREATE TABLE ")
			.append("CM")
			.append(" (")
			.append("di")
			.append(" INTEGER PRIMARY KEY, ")
			.append("cm")
			.append(" INTEGER NOT NULL);");
		db.execSQL(tableBuilder.toString());
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
