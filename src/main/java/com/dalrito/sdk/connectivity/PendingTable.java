/*
 * Builds the PM table of pending entries, holding an autoincrement row id, the channel id, message
 * code, deadline, cooldown offset and timeout, plus an index on the channel id.
 */
package com.dalrito.sdk.connectivity;

import android.database.sqlite.SQLiteDatabase;

final class PendingTable {

	public static void create(SQLiteDatabase db) {
		StringBuilder tableBuilder = new StringBuilder();
		tableBuilder.append("CREATE TABLE ")
			.append("PM")
			.append(" (")
			.append("_id")
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("di")
			.append(" INTEGER NOT NULL, ")
			.append("mc")
			.append(" INTEGER NOT NULL, ")
			.append("mt")
			.append(" INTEGER NOT NULL, ")
			.append("mct")
			.append(" INTEGER NOT NULL, ")
			.append("mtd")
			.append(" INTEGER NOT NULL);");
		db.execSQL(tableBuilder.toString());
		// Most PendingDatabase lookups filter by di, such as existsFor, findAllFor, findByTime and
		// the MIN queries, so they can use this index.
		createIndex(db, "di");
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * For di this yields an index named PM_di_idx.
	 */
	private static void createIndex(SQLiteDatabase db, String attribute) {
		db.execSQL(
			"CREATE INDEX " +
			"PM" +
			"_" +
			attribute +
			"_idx ON " +
			"PM" +
			"(" + attribute + ");"
		);
	}
	
}
