package com.dalrito.sdk.connectivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrito.sdk.MessageType;
import com.dalrito.sdk.util.Selection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores pending messages (table PM, keyed by channel "di") and one cooldown value per channel
 * (table CM). Cooldown -1 means no row and -2 marks a failed channel. Other values are
 * elapsedRealtime stamps.
 */
public class PendingDatabase extends SQLiteOpenHelper {
	private static PendingDatabase instance = null;
	
	private PendingDatabase(Context context) {
		// Schema version 1. Both upgrade hooks are empty, so raising it changes no tables.
		super(context, "pd.db", null, 1);
	}
	
	public static PendingDatabase getInstance(Context context) {
		// The instance is created once and reused for all later contexts.
		if(instance == null) {
			instance = new PendingDatabase(context);
		}
		return instance;
	}
	
	public static void release() {
		// The instance stays set after close, and later getInstance calls return the same helper.
		if(instance != null) {
			instance.close();
		}
	}
	
	public boolean existsFor(int channelId) {
		return existsWhere("di", channelId);
	}
	
	/**
	 * Get the smallest timer for a channel
	 * @param channelId ID of the channel to look for
	 * @return Minimum timer, -1 if no such exists
	 */
	public long getMinTime(int channelId) {
		// -1 means the channel has no pending rows. Callers compare against it, so a real minimum
		// must never be -1.
		return queryMin(channelId, "mt", -1);
	}
	
	/**
	 * Get the smallest cooldown timer for a channel
	 * @param channelId ID of the channel to look for
	 * @return Minimum timer, -1 if no such exists
	 */
	public long getMinCooldownTime(int channelId) {
		return queryMin(channelId, "mct", -1);
	}
	
	public List<PendingEntry> findByCooldown(int channelId, long cooldown) {
		Selection selection = Selection.create()
			.where("di", channelId)
			.and()
			.atMost("mct", cooldown);
		return queryEntries(selection);
	}
	
	public List<PendingEntry> findByTime(int channelId, long time) {
		Selection selection = Selection.create()
			.where("di", channelId)
			.and()
			.atMost("mt", time);
		return queryEntries(selection);
	}
	
	public List<PendingEntry> findAllFor(int channelId) {
		Selection selection = Selection.create()
			.where("di", channelId);
		return queryEntries(selection);
	}
	
	public void removeEntry(PendingEntry entry) {
		// Rows are deleted by _id, so only this exact entry goes, even when others share its
		// channel and type.
		String identifier = Selection.equalTo("_id", entry.getRowId());
		SQLiteDatabase db = getWritableDatabase();
		db.delete("PM", identifier, null);
	}
	
	public void insertEntry(int channelId, MessageType type, long time, long cooldown, long duration) {
		ContentValues values = new ContentValues();
		values.put("di", channelId);
		values.put("mc", type.getCode());
		// Callers pass absolute elapsedRealtime values for mt. The connectivity receiver passes 0
		// for all three values.
		values.put("mt", time);
		values.put("mct", cooldown);
		values.put("mtd", duration);
		getWritableDatabase().insert("PM", null, values);
	}
	
	/**
	 * Shifts mt of every row of the channel in one statement. Rows of other channels keep their
	 * times.
	 */
	public void addToTime(int channelId, long addend) {
		final StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("UPDATE ")
			.append("PM")
			.append(" SET ")
			.append("mt")
			.append('=')
			.append("mt")
			.append('+')
			.append(addend)
			.append(" WHERE ")
			.append("di")
			.append('=')
			.append(channelId);
		getWritableDatabase().execSQL(queryBuilder.toString());
	}
	
	/**
	 * Get whether or not there exists an entry pending for a channel and event id
	 * @param channelId ID of the channel
	 * @param messageType Event id to check
	 * @return True if an entry exists, false otherwise
	 */
	public boolean containsEntry(int channelId, MessageType messageType) {
		final Selection selection = Selection.create()
			.where("di", channelId)
			.and()
			.where("mc", messageType.getCode());
		// Limit 1 is enough because only existence is needed.
		final Cursor cursor = getReadableDatabase().query(
			false,
			"PM",
			EXISTENCE_PROJECTION,
			selection.toString(),
			null,
			null,
			null,
			null,
			"1"
		);
			
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Get whether or not there exists an entry pending for a event id
	 * @param messageType Event id to check
	 * @return True if an entry exists, false otherwise
	 */
	public boolean hasTrigger(MessageType messageType) {
		return existsWhere("mc", messageType.getCode());
	}
	
	/**
	 * Put a new cooldown into the database
	 * @param channelId ID of the channel
	 * @param cooldown Cooldown to insert
	 */
	public void setCooldown(int channelId, long cooldown) {
		final ContentValues values = new ContentValues();
		values.put("di", channelId);
		values.put("cm", cooldown);
		// di is the primary key of CM, so REPLACE keeps at most one cooldown per channel and
		// overwrites the old one.
		getWritableDatabase().insertWithOnConflict(
			"CM",
			null,
			values,
			SQLiteDatabase.CONFLICT_REPLACE
		);
	}
	
	/**
	 * Clear a cooldown for a channel
	 * @param channelId ID of the channel to remove the cooldown from
	 */
	public void clearCooldown(int channelId) {
		final String selection = Selection.equalTo(
			"di",
			channelId
		);
		getWritableDatabase().delete("CM", selection, null);
	}
	
	/**
	 * Get a cooldown for a channel
	 * @param channelId ID of the channel
	 * @return The cooldown that is stored, -1 if no cooldown was found
	 */
	public long getCooldown(int channelId) {
		final String selection = Selection.equalTo(
			"di",
			channelId
		);
		
		final SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.query(
			false,
			"CM",
			COOLDOWN_PROJECTION,
			selection,
			null,
			null,
			null,
			null,
			null
		);
		
		try {
			// No row means no cooldown, reported as -1. A stored -2 is returned as is.
			if(!cursor.moveToNext()) {
				return -1;
			}
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}		
	}
	
	/**
	 * Clear the entire pending database. This removes both all cooldowns and all pending
	 * entries.
	 */
	public void clearAll() {
		final SQLiteDatabase writable = getWritableDatabase();
		// Both tables are cleared together, or neither is if a delete fails.
		writable.beginTransaction();
		try {
			writable.delete("PM", null, null);
			writable.delete("CM", null, null);
			writable.setTransactionSuccessful();
		} finally {
			writable.endTransaction();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created in one transaction, so a failure leaves neither half-built.
		db.beginTransaction();
		try {
			PendingTable.create(db);
			CooldownTable.create(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			PendingTable.upgrade(db, oldVersion, newVersion);
			CooldownTable.upgrade(db, oldVersion, newVersion);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	private List<PendingEntry> queryEntries(Selection selection) {
		final SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.query(
			false,
			"PM",
			PENDING_PROJECTION,
			selection.toString(),
			null,
			null,
			null,
			null,
			null
		);
		
		final List<PendingEntry> entries = new ArrayList<PendingEntry>();
		try {
			while(cursor.moveToNext()) {
				// Argument order follows PENDING_PROJECTION: _id, mc, mt, mct, mtd.
				entries.add(new PendingEntry(
					cursor.getInt(0),
					cursor.getInt(1),
					cursor.getLong(2),
					cursor.getLong(3),
					cursor.getLong(4)
				));
			}
		} finally {
			cursor.close();
		}
		
		return entries;
	}
	
	private long queryMin(int channelId, String attribute, long defaultValue) {
		final String selection = Selection.equalTo(
			"di",
			channelId
		);
		final SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.query(
			false,
			"PM",
			new String[] { "MIN(" + attribute + ")" },
			selection,
			null,
			null,
			null,
			null,
			null
		);
		
		try {
			// MIN over zero rows still yields one row holding NULL, so the cursor always has a row
			// and NULL maps to the default.
			cursor.moveToNext();
			return cursor.isNull(0) ? defaultValue : cursor.getLong(0);
		} finally {
			cursor.close();
		}		
	}
	
	private boolean existsWhere(String attribute, int value) {
		final String selection = Selection.equalTo(attribute, value);
		final Cursor cursor = getReadableDatabase().query(
			false,
			"PM",
			EXISTENCE_PROJECTION,
			selection,
			null,
			null,
			null,
			null,
			"1"
		);
			
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Column order here fixes the cursor indexes read in queryEntries.
	 */
	private static final String[] PENDING_PROJECTION = new String[] {
		"_id",
		"mc",
		"mt",
		"mct",
		"mtd"
	};
	
	private static final String[] COOLDOWN_PROJECTION = new String[] {
		"cm"
	};
	
	private static final String[] EXISTENCE_PROJECTION = new String[] {
		"_id"
	};

}
