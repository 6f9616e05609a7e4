package com.dalrito.adboost.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrito.adboost.AdNet;
import com.dalrito.sdk.ErrorLogger;

import java.util.EnumSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the ad configuration.
 *
 */
public class ConfigDatabase extends SQLiteOpenHelper {

    /**
     * Stored in column g as "m" or "f" and mapped back in readConfig.
     */
    public static enum Gender {
        MALE,
        FEMALE
    }

    /**
     * Created once by getInstance and shared by every later caller.
     */
    private static ConfigDatabase instance = null;

    public static ConfigDatabase getInstance(final Context context) {

        if (instance == null) {
            // The singleton lives as long as the process, so it keeps the application context.
            instance = new ConfigDatabase(context.getApplicationContext());
        }

        return instance;
    }

    private ConfigDatabase(final Context context) {

        super(context, "in.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // Both tables are created in one transaction, so a failure leaves neither behind.
        db.beginTransaction();

        try {
            ConfigTable.create(db);
            NetworkTable.create(db);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        db.beginTransaction();

        try {
            ConfigTable.upgrade(db, oldVersion, newVersion);
            NetworkTable.upgrade(db, oldVersion, newVersion);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    /**
     * Save configuration in database.
     *
     * @param config configuration JSON
     */
    public void saveConfig(final JSONObject config) {

        final SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();

        try {

            // table i

            final ContentValues cv = new ContentValues();

            // getInt throws JSONException when "g_a" is missing or not a number, which skips
            // setTransactionSuccessful and rolls back every change below.
            cv.put("g_a", config.getInt("g_a"));

            // "a_i" is required; if it is absent, the whole save is dropped the same way.
            final JSONObject ai = config.getJSONObject("a_i");

            // isNull is true both for a missing key and for JSON null, so either one clears the
            // stored age.
            if (ai.isNull("a")) {

                cv.putNull("a");

            } else {

                cv.put("a", ai.getInt("a"));
            }

            if (ai.isNull("g")) {

                cv.putNull("g");

            } else {

                cv.put("g", ai.getString("g"));
            }

            // With no where clause this updates every row, which is the single row seeded by
            // ConfigTable.create.
            db.update("I", cv, null, null);

            // table m

            db.delete("M", null, null);

            // m is not required (it may not be present). if missing, all ad
            // networks are OK to use:

            if (config.has("m")) {

                // One ContentValues is reused, so each insert sends the current restriction and
                // network pair.
                final ContentValues cvm = new ContentValues();

                final JSONObject m = config.getJSONObject("m");

                // Example: {"g": ["X", "Y"], "a": ["X"]} inserts the rows (g,X), (g,Y) and (a,X).
                for (final Iterator<String> i = m.keys(); i.hasNext();) {

                    final String restriction = i.next();

                    cvm.put("m", restriction);

                    // getJSONArray throws if a value is not an array, which rolls back the whole
                    // save, including the delete above.
                    final JSONArray ans = m.getJSONArray(restriction);

                    for (int ii=0; ii<ans.length(); ++ii) {

                        cvm.put("an", ans.getString(ii));

                        db.insert("M", null, cvm);
                    }
                }
            }

            db.setTransactionSuccessful();

        } catch (JSONException ex) {

            // The error is logged and not rethrown, so callers are not told that the save failed.
            ErrorLogger.log(266, ex, 265, new Object[0]);

        } finally {

            db.endTransaction();
        }
    }

    /**
     * Read current configuration from database.
     *
     * @return configuration instance
     */
    public AdConfig readConfig() {

        boolean enabled;
        Gender gender = null;
        Integer age = null;

        boolean bad = false;

        final Cursor cursor = getReadableDatabase().query("I", new String[] {"g_a", "a", "g"}, null, null, null, null, null);

        try {

            // Any count other than one, whether zero or several, gives a disabled config with no
            // age or gender.
            if (cursor.getCount() == 1) {

                cursor.moveToFirst();

                // Any non-zero g_a means enabled.
                enabled = cursor.getInt(0) != 0;

                if (!cursor.isNull(1)) {

                    age = cursor.getInt(1);
                }

                if (!cursor.isNull(2)) {

                    final String g = cursor.getString(2);

                    if (g.equals("m")) {

                        gender = Gender.MALE;

                    } else if (g.equals("f")) {

                        gender = Gender.FEMALE;

                    } else {

                        // An unknown gender string is logged with its value, and gender stays
                        // null.
                        ErrorLogger.log(266, 267, new Object[] {g});
                    }
                }

            } else {

                bad = true;
                enabled = false;
            }

        } finally {

            cursor.close();
        }

        if (bad) {

            // Dropping the table and creating it again leaves one row with g_a 0, so the next read
            // finds a disabled config.
            getWritableDatabase().execSQL("DROP TABLE I");

            ConfigTable.create(getWritableDatabase());
        }

        // table m

        final EnumSet<AdNet> genderDisabled = EnumSet.noneOf(AdNet.class);
        final EnumSet<AdNet> ageDisabled = EnumSet.noneOf(AdNet.class);

        // When neither age nor gender is known, exclusions can change nothing, so table M is not
        // read.
        if (age != null || gender != null) {

            final Cursor m = getReadableDatabase().query("M", new String[] {"m", "an"}, null, null, null, null, null);

            try {

                while (m.moveToNext()) {

                    try {

                        final String restriction = m.getString(0);
                        // valueOf throws IllegalArgumentException for names that are not AdNet
                        // constants, and the exception is caught below; matching is exact and
                        // case-sensitive.
                        final AdNet adNet = AdNet.valueOf(m.getString(1));

                        // Restrictions other than "a" and "g" are ignored.
                        if (restriction.equals("a")) {

                            ageDisabled.add(adNet);

                        } else if (restriction.equals("g")) {

                            genderDisabled.add(adNet);
                        }

                    } catch (IllegalArgumentException ex) {

                        // unknown ad network names are skipped
                    }
                }

            } finally {

                m.close();
            }
        }

        return new AdConfig(enabled, gender, age, genderDisabled, ageDisabled);
    }



    static final class ConfigTable {

        public static void create(final SQLiteDatabase db) {

            // i contains exactly one row with the columns below:
            //
            // g_a INTEGER NOT NULL     non-zero when enabled
            //
            // a INTEGER                age of user, null means unknown
            //
            // g TEXT                   gender of user, "m" or "f"

            db.execSQL("CREATE TABLE I (g_a INTEGER NOT NULL, a INTEGER, g TEXT);");

            // The seeded row has g_a 0 and null a and g, so a new database reads as disabled with
            // no age or gender.
            final ContentValues cv = new ContentValues();

            cv.put("g_a", 0);

            db.insert("I", null, cv);
        }

        public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        }
    }

    /**
     * Table M holds one row per network and restriction, so a network with both restrictions has
     * two rows.
     */
    static final class NetworkTable {

        public static void create(final SQLiteDatabase db) {

            // m TEXT NOT NULL          restriction, "a" for age or "g" for gender

            // an TEXT NOT NULL         ad network name, according to AdNet enum

            db.execSQL("CREATE TABLE M " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "m TEXT NOT NULL, " +
                "an TEXT NOT NULL);");
        }

        public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        }
    }
}
