/*
 * Copies Inneractive's gender and age targeting from an AdConfig onto any Inneractive ad view,
 * banner or interstitial; a null value leaves that setting untouched.
 */
package com.dalrito.adboost.impl.inneractive;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.inneractive.api.ads.sdk.InneractiveAdView;

class InneractiveUtils {
    static void applyTargeting(AdConfig config, InneractiveAdView adView) {
        Gender gender = config.genderFor(AdNet.Inneractive);
        if (gender != null) {
            // Any gender other than MALE is sent as FEMALE.
            adView.setGender(gender == Gender.MALE ? InneractiveAdView.Gender.MALE : InneractiveAdView.Gender.FEMALE);
        }

        Integer age = config.ageFor(AdNet.Inneractive);
        if (age != null) {
            adView.setAge(age);
        }
    }
}
