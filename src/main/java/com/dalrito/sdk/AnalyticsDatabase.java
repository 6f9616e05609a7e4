/*
 * A process-wide SQLiteOpenHelper over "an.db" at version 1. onCreate has each schema class create
 * its table, and onUpgrade passes the version change to each of them in the same order.
 * getInstance is synchronized, so concurrent first calls share one helper, and the helper keeps
 * the application context so it does not hold an activity.
 */
package com.dalrito.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own measurements: the AE, CI, SM, MWT and MI tables. One helper per process.
 */
public class AnalyticsDatabase extends SQLiteOpenHelper {
	private static AnalyticsDatabase instance = null;

	public static synchronized AnalyticsDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private AnalyticsDatabase(Context context) {
		// No cursor factory; while the version stays 1, onUpgrade never runs.
		super(context , "an.db" , null , 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AdEventTableSchema.createTable(db);
		CiTableSchema.createTable(db);
		SmTableSchema.createTable(db);
		MwtTableSchema.createTable(db);
		MemorySample.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion) {
		AdEventTableSchema.upgradeTable(db , oldVersion , newVersion);
		CiTableSchema.upgradeTable(db , oldVersion , newVersion);
		SmTableSchema.upgradeTable(db , oldVersion , newVersion);
		MwtTableSchema.upgradeTable(db , oldVersion , newVersion);
		MemorySample.upgradeTable(db , oldVersion , newVersion);
	}

	/**
	 * Records how many seconds a message waited before it was sent.
	 */
	public void insertMessageWaitTime(MessageType type , long seconds) {
		ContentValues values = new ContentValues();
		values.put("t" , DeviceUtils.currentTimeString());
		values.put("m" , type.getLabel());
		values.put("wt" , seconds);
		// The first getWritableDatabase call creates the file and runs onCreate; t is the local
		// time and m the type's enum name.
		getWritableDatabase().insert("MWT" , null , values);
	}
}
