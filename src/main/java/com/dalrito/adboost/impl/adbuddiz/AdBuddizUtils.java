/*
 * Holds the static AdBuddiz setup state: the first ensureInitialized call sets the publisher key
 * and flips a static flag, and enableTestMode takes effect only once that flag is set.
 */
package com.dalrito.adboost.impl.adbuddiz;

import android.util.Log;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class AdBuddizUtils {    
    static boolean initialized = false;
    
    static boolean isInitialized() {
        return initialized;
    }
    
    public static void ensureInitialized(String adUnitId) {
        if (!initialized) {
            AdBuddiz.setPublisherKey(adUnitId);
            initialized = true;
        }
    }
    
    public static void enableTestMode(String deviceId) {
        if (!isInitialized()) {
            // Test mode requested before initialization is dropped with a warning, not deferred
            // until later.
            Log.w("AdBoost", String.format("%s on AdBuddiz was called before initializing with AdBoost.initAdNet. Ignoring!", "enableTestMode"));
        } else {
            AdBuddiz.setTestModeActive();
        }
    }
    
    public static void printVersion() {
        AdBuddiz.getVersion();
    }
}
