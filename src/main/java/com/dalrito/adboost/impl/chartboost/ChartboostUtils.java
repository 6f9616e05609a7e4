/*
 * Guards the Chartboost SDK's static init so it runs once per process.
 */
package com.dalrito.adboost.impl.chartboost;

import standin.chartboost.ChartboostAds;

/**
 * initialized is process-wide. The app id and signature are set only by the first
 * ensureInitialized call, and later ones are ignored.
 */
public class ChartboostUtils {
    static boolean initialized = false;

    public static void ensureInitialized(String appId, String appSignature) {
        if (!initialized) {
            ChartboostAds.init(appId, appSignature);
            // Set only after init returns, so an init that throws leaves it false and a later call
            // retries.
            initialized = true;
        }
    }
}
