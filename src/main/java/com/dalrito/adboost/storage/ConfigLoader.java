/*
 * Background task that reads the stored configuration from ConfigDatabase and publishes it through
 * the volatile ConfigHolder.config so other threads see the new instance.
 */
package com.dalrito.adboost.storage;

import android.content.Context;
import android.os.AsyncTask;

/* package */ class ConfigLoader extends AsyncTask<Void, Void, Void> {

    private final Context appContext;

    ConfigLoader(final Context context) {

        appContext = context;
    }

    @Override
    protected Void doInBackground(final Void... params) {

        // Runs on the AsyncTask worker thread, which keeps the database read off the calling
        // thread.
        ConfigHolder.config = ConfigDatabase.getInstance(appContext).readConfig();

        return null;
    }
}
