/*
 * Turns service intents that carry ad events into JSON records in AdDatabase, and passes config
 * saving, request loading and clearing to ConfigDatabase and AdDatabase. handleRequest needs both
 * the "RT" and "AT" int extras. If either is missing, it logs and stores nothing; otherwise it
 * copies the timestamp, network, optional Base64 data and the age/gender flags into one record.
 */
package com.dalrito.adboost.storage;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dalrito.adboost.AdBoost;
import com.dalrito.sdk.SdkConfig;
import com.dalrito.sdk.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request handler for ads.
 *
 */
public class AdRequestHandler extends SdkConfig {

    public AdRequestHandler(final Context context) {

        super(context);
    }

    @Override
    public void saveConfig(final JSONObject config) {

        // put in database

        ConfigDatabase.getInstance(context).saveConfig(config);
    }

    @Override
    public void handleRequest(final Intent intent) {

        // request type

        int rt = intent.getIntExtra("RT", -1);

        // -1 is the default that getIntExtra returns when "RT" is absent, so a request type of -1
        // is treated as missing.
        if (rt == -1) {
            // one of the required fields was missing
            ErrorLogger.log(266, 268, new Object[0]);

        }else {
            // ad type

            final int at = intent.getIntExtra("AT", -1);

            if (at == -1) {
                ErrorLogger.log(266, 278, new Object[0]);

            } else {

                // put in database

                try {

                    final JSONObject json = new JSONObject();

                    // The keys are the bracketed strings exactly as written; readers of the record
                    // must use the same strings.
                    json.put("[279]", AdBoost.VERSION);

                    // timestamp

                    json.put("[270]", intent.getLongExtra("TS", 0));

                    // request type

                    json.put("[271]", rt);

                    // ad network

                    json.put("[272]", intent.getStringExtra("AN"));

                    // ad data (might be null)

                    byte[] data = intent.getByteArrayExtra("AD");

                    if (data != null) {

                        // NO_WRAP keeps the Base64 text on one line; without an "AD" extra the key
                        // is left out rather than set to null.
                        json.put("[273]", new String(Base64.encode(data, Base64.NO_WRAP)));
                    }

                    // age and gender flags

                    int flags =
                        (intent.getBooleanExtra("AU", false)?1:0) |
                        (intent.getBooleanExtra("GU", false)?2:0);

                    // Two bits: 1 when "AU" is true and 2 when "GU" is true, so both true gives 3
                    // and neither gives 0.
                    json.put("[274]", flags);

                    // ad type

                    json.put("[277]", at);

                    AdDatabase.getInstance(context).insert(json);

                } catch (JSONException ex) {
                    // A JSON failure loses only this record; nothing is inserted.
                    ErrorLogger.log(266, ex, 269, new Object[0]);
                }
            }
        }
    }

    @Override
    public JSONArray getRequests() {

        // Returns every stored record; loadAll skips rows that fail to parse.
        return AdDatabase.getInstance(context).loadAll();
    }

    @Override
    public void clearRequests() {

        AdDatabase.getInstance(context).clear();
    }
}
