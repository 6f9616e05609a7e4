package com.dalrito.adboost.storage;

import android.content.Context;

public class ConfigHolder {

    /**
     * volatile so a value written by the background loader is seen by caller threads. Until the
     * first load finishes, this is a disabled config with no age and no gender.
     */
    static volatile AdConfig config = new AdConfig(false, null, null);

    // returns the current config and reloads it in the background
    public static AdConfig getConfig(final Context context) {

        // Each call starts a new background load and returns the config from an earlier load, not
        // this one.
        refreshConfig(context);

        return config;
    }

    private static void refreshConfig(final Context context) {

        new ConfigLoader(context).execute();
    }
}
