/*
 * Keeps one static session for the whole process, created by the first ensureInitialized call from
 * the activity it is given. Targeting from AdConfig and the last known location is written into
 * that shared session rather than into single ads. The create methods and enableTestMode check
 * isInitialized first and log a warning when the session is missing, instead of using it;
 * applyTargeting makes no such check.
 */
package com.dalrito.adboost.impl.revmob;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.dalrito.adboost.storage.LocationProvider;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.d;

import unnamed.ab;
import unnamed.ac;
import unnamed.ae;
import unnamed.af;
import unnamed.av;

/**
 * Holds the RevMob session and creates RevMob ads through it.
 */
public class RevMobUtils {
    /**
     * Null until ensureInitialized runs; later calls reuse it even when given a different
     * activity.
     */
    private static ab session = null;
    
    static boolean isInitialized() {
        return (session != null);
    }

    public static void ensureInitialized(Activity activity) {
        if (session == null) {
            session = ab.a(activity);
        }
    }

    public static void enableTestMode(String deviceId) {
        // deviceId is not used; only the initialization check decides whether the session call is
        // made.
        if (!isInitialized()) {
            Log.w("AdBoost", String.format("%s on RevMob was called before initializing with AdBoost.initAdNet. Ignoring!", "enableTestMode"));
        } else {
            session.a(ae.WITH_ADS);
        }
    }

    static void applyTargeting(AdConfig config) {
        Gender gender = config.genderFor(AdNet.RevMob);
        // Any gender other than MALE maps to FEMALE.
        if (gender != null)
            session.a(gender == Gender.MALE ? af.MALE : af.FEMALE);

        Integer age = config.ageFor(AdNet.RevMob);
        if (age != null) {
            // The same age value is passed to both session calls.
            session.a(age);
            session.b(age);
        }

        Location location = LocationProvider.getInstance().getLastLocation();
        if (location != null) {
            // Latitude and longitude in degrees and accuracy in meters are taken from the Android
            // Location.
            session.a(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        }
    }
    
    static RevMobBanner createBanner(Activity activity, ac listener) {
        // Without a session this returns null instead of a banner.
        if (!isInitialized()) {
            Log.w("AdBoost",
                  String.format("%s on RevMob was called before initializing with AdBoost.initAdNet. Ignoring!", "Create AdView"));
            return null;
        } else {
            return session.b(activity, listener);
        }
    }
    
    static d createInterstitial(Activity activity, ac listener) {
        // Without a session this returns null instead of an ad.
        if (!isInitialized()) {
            Log.w("AdBoost",
                  String.format("%s on RevMob was called before initializing with AdBoost.initAdNet. Ignoring!", "Create Interstitial"));
            return null;
        } else {
            return session.a(activity, listener);
        }
    }
    
    static av createPopup(Activity activity, ac listener) {
        // Without a session this returns null instead of a popup.
        if (!isInitialized()) {
            Log.w("AdBoost",
                  String.format("%s on RevMob was called before initializing with AdBoost.initAdNet. Ignoring!", "Create Popup"));
            return null;
        } else {
            return session.c(activity, listener);
        }
    }    
}
