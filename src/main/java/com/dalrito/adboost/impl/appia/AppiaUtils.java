package com.dalrito.adboost.impl.appia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.appia.sdk.AdParameters;
import com.appia.sdk.Appia;
import com.appia.sdk.BannerAdResult;
import com.appia.sdk.BannerAdSize;
import com.appia.sdk.UserData;

/**
 * Keeps one process-wide Appia instance. The banner, interstitial and wall helpers check
 * isInitialized and log and return instead of using an unset instance.
 */
public class AppiaUtils {

    private static Appia instance = null;

    static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Shortcut method that ensures that appia is initialized before usage
     * @param context An application context
     * @param siteId the site id to initialize with
     */
    public static void ensureInitialized(Context context, int siteId) {
        // Only the first call sets the site id. Later calls with a different siteId change
        // nothing.
        if (instance == null) {
            instance = Appia.getAppia(context);
            instance.setSiteId(siteId);
        }
    }

    /**
     * Initializes appia for the given context without keeping the instance (see ensureInitialized)
     * @param context An application context
     */
    public static void initialize(Context context) {
        // Does not store the instance, so isInitialized stays false after only this call.
        Appia.getAppia(context);
    }

    /**
     * Any non-null gender other than MALE is sent as FEMALE. Data is sent only when both age and
     * gender are present, and a lone value is dropped. Before initialization nothing is sent.
     */
    static void applyUserData(AdConfig targeting) {
        UserData userData = new UserData();
        Gender gender = targeting.genderFor(AdNet.Appia);
        if (gender != null) {
            userData.getSex().setValue(gender == Gender.MALE ?UserData.Sex.MALE : UserData.Sex.FEMALE);
        }
        Integer age = targeting.ageFor(AdNet.Appia);
        if (age != null) {
            userData.getAge().setValue(age);
        }
        if (age != null && gender != null && isInitialized()) {
            instance.sendUserData(instance.getContext(), userData);
        }
    }


    static BannerAdResult loadBannerAd(Activity context, String placementId, BannerAdSize size) {
        if (!isInitialized()) {
            Log.w("AdBoost", String.format("%s on Appia was called before initializing with AdBoost.initAdNet. Ignoring!", "Create AdView"));
            // A null result here leaves AppiaBannerAd without a banner, and its load then throws.
            return null;
        }
        AdParameters params = new AdParameters();
        params.getAppiaParameters().put("placementId", placementId);
        return instance.getBannerAd(context, params, size);
    }

    static void showInterstitial(Context context, AdParameters params, BannerAdSize size) {
        if (!isInitialized()) {
            Log.w("AdBoost", String.format("%s on Appia was called before initializing with AdBoost.initAdNet. Ignoring!", "Display Interstitial"));
            return;
        }
        instance.displayInterstitial(context, params, size);
    }

    static void showAppWall(Context context, Appia.WallDisplayType type) {
        if (!isInitialized()) {
            Log.w("AdBoost", String.format("%s on Appia was called before initializing with AdBoost.initAdNet. Ignoring!", "Display App Wall"));
            return;
        }
        instance.displayWall(context, type);
    }
}
