/*
 * Holds process-wide StartApp state in two static flags: SDK initialization and test mode.
 * ensureInitialized must run before applyDemographics, which otherwise only logs an error.
 * buildAdPreferences combines the test flag with the last known location for each ad request.
 */
package com.dalrito.adboost.impl.startapp;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.dalrito.adboost.storage.LocationProvider;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

/**
 * StartApp SDK specific utility methods.
 */
public class StartAppUtils {
    /**
     * Static, so the SDK is initialized once per process however many adapters call
     * ensureInitialized.
     */
    private static boolean initialized = false;
    private static boolean testMode = false;

    public static void ensureInitialized(Context context, String devId, String appId) {
        if (!initialized) {
            StartAppSDK.init(context, devId, appId, new SDKAdPreferences());
            initialized = true;
            // Applied right after setting the flag, since applyDemographics does nothing while
            // initialized is false.
            applyDemographics(context, ConfigHolder.getConfig(context));
        }
    }
    
    public static void enableTestMode(String deviceId) {
    	// The device ID is unused. Test mode applies to every AdPreferences built afterwards.
    	testMode = true;
    }

    static void applyDemographics(Context context, AdConfig config) {
        if (!initialized) {
            Log.e("AdBoost", "Attempting to use StartApp SDK without initializing first!");
        } else {
            SDKAdPreferences prefs = StartAppSDK.getInstance().getSDKAdPrefs(context);
            Gender g = config.genderFor(AdNet.StartApp);
            if (g != null) {
                // Any gender other than MALE maps to FEMALE, while a null gender leaves the SDK
                // setting untouched.
                prefs.setGender(g == Gender.MALE ? SDKAdPreferences.Gender.MALE : SDKAdPreferences.Gender.FEMALE);
            }

            Integer age = config.ageFor(AdNet.StartApp);
            if (age != null) {
                prefs.setAge(age);
            }
        }
    }
    
    static AdPreferences buildAdPreferences() {
    	AdPreferences adPrefs = new AdPreferences();
    	adPrefs.setTestMode(testMode);
    	// Location is optional: if none is known, the preferences carry only the test flag.
    	Location loc = LocationProvider.getInstance().getLastLocation();
    	if (loc != null) {
    		return adPrefs.setLatitude(loc.getLatitude()).setLongitude(loc.getLongitude());
    	}
    	return adPrefs;
    }
}
