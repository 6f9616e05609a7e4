/*
 * Keeps ad request records in a local SQLite table, one JSON text per row. The shared instance
 * from getInstance opens "ad.db": insert appends a record, loadAll reads every row back into a
 * JSONArray, and clear deletes them all. AdTable creates the schema inside the onCreate
 * transaction.
 */
package com.dalrito.adboost.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores ad requests.
 *
 */
public class AdDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily on the first getInstance call and then reused for the rest of the process.
     */
    private static AdDatabase instance = null;

    public static AdDatabase getInstance(final Context context) {

        if (instance == null) {
            instance = new AdDatabase(context);
        }

        return instance;
    }

    private AdDatabase(final Context context) {

        // Version 1 of "ad.db"; raising it makes SQLiteOpenHelper call onUpgrade, which goes to
        // AdTable.upgrade.
        super(context, "ad.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // Unless setTransactionSuccessful runs before endTransaction, the table creation is rolled
        // back.
        db.beginTransaction();

        try {

            AdTable.create(db);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        db.beginTransaction();

        try {

            AdTable.upgrade(db, oldVersion, newVersion);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    // queue item

    public void insert(final JSONObject object) {

        final ContentValues valuesD = new ContentValues();
        valuesD.put("d", object.toString());
        // The _id comes from AUTOINCREMENT, so only the JSON text has to be supplied.
        getWritableDatabase().insert("AD", null, valuesD);
    }

    // load all queue items

    public JSONArray loadAll() {

        final JSONArray queue = new JSONArray();

        final Cursor cursorD = getReadableDatabase().query("AD", new String[] {"d" }, null, null, null, null, null);

        try {

            while (cursorD.moveToNext()) {

                try {

                    // A row whose text does not parse is left out of the result but stays in the
                    // table until clear.
                    queue.put(new JSONObject(cursorD.getString(0)));

                } catch (JSONException ex) {

                    // malformed entries are skipped
                }
            }

        } finally {

            // Closed in finally so the cursor is released even if reading a row throws.
            cursorD.close();
        }

        return queue;
    }

    // remove all queue items

    public void clear() {

        // A null where clause deletes every row in the table.
        getWritableDatabase().delete("AD", null, null);
    }



    static final class AdTable {

        public static void create(final SQLiteDatabase db) {

            // d TEXT NOT NULL         save the data of the request as JSON

            db.execSQL("CREATE TABLE AD " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "d TEXT NOT NULL);");
        }

        public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        }
    }
}
