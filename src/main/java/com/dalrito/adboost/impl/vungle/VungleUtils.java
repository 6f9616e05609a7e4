/*
 * Initializes the Vungle SDK once per process and copies per-network age and gender from an
 * AdConfig into Vungle's demographic object.
 */
package com.dalrito.adboost.impl.vungle;

import android.content.Context;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.vungle.publisher.Demographic;
import com.vungle.publisher.VunglePub;

/**
 * Vungle SDK specific utility methods.
 */
public class VungleUtils {
    /**
     * Once true, later calls are ignored, including calls with a different API key.
     */
    private static boolean initialized = false;

    public static void ensureInitialized(Context context, String apiKey) {
        if (!initialized) {
            VunglePub vunglePub = VunglePub.getInstance();
            vunglePub.init(context, apiKey);

            vunglePub.getGlobalAdConfig().setBackButtonImmediatelyEnabled(true);
            initialized = true;
        }
    }

    public static void applyDemographics(AdConfig config) {
        Demographic d = VunglePub.getInstance().getDemographic();
        Integer age = config.ageFor(AdNet.Vungle);
        if (age != null) {
            d.setAge(age);
        }

        Gender g = config.genderFor(AdNet.Vungle);
        if (g != null) {
            // Any gender other than MALE maps to female. A null age or gender leaves that
            // demographic field as it was.
            d.setGender(g == Gender.MALE ? Demographic.Gender.male : Demographic.Gender.female);
        }
    }
}
