/*
 * Builds AdMob ad requests from stored targeting and keeps static test-device settings shared by
 * every caller. enableTestMode either registers a given device id or, with null, switches on a
 * mode in which buildRequest also adds this device's own hashed id. Gender, last known location
 * and an approximate birthday derived from age are set only when present.
 */
package com.dalrito.adboost.impl.admob;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.dalrito.adboost.storage.LocationProvider;
import com.google.android.gms.ads.AdRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AdMobUtils {
    private static Set<String> testDeviceIds = new HashSet<String>();
    private static boolean testMode = false;
    
    private static String hashedDeviceId(Context context) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID); 
            md5.update(android_id.getBytes());
            byte[] digest = md5.digest()  ;

            // The digest is rendered as uppercase hex; BigInteger drops leading zero digits, so
            // the loop pads back to the 32 characters of an MD5 hash, e.g. a 31-digit value gains
            // one leading 0.
            StringBuilder builder = new StringBuilder(new BigInteger(1, digest).toString(16).toUpperCase(Locale.US));
            while (builder.length() < 32) {
                builder.insert(0, "0");
            }

            return builder.toString();
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("AdBoost", "MD5 unsupported on this device. Can't generate test device ID for AdMob!");
            return null;
        }
    }
    
    public static void enableTestMode(String identifier) {
        if (identifier != null) {
            testDeviceIds.add(identifier);
        } else {
            testMode = true;
        }
    }
    
    public static AdRequest buildRequest(AdConfig config, Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        
        if (testMode) {
            // The hashed id is added to the shared set, so it stays for later requests; the set
            // ignores repeats.
            testDeviceIds.add(hashedDeviceId(context));
        }
        
        for (String id : testDeviceIds) {
            builder.addTestDevice(id);
        }
        
        Gender gender = config.genderFor(AdNet.AdMob);
        if (gender != null) {
            builder.setGender(gender == Gender.MALE ? AdRequest.GENDER_MALE : AdRequest.GENDER_FEMALE);
        }
        
        Location location = LocationProvider.getInstance().getLastLocation();
        if (location != null) {
            builder.setLocation(location);
        }
        
        Integer age = config.ageFor(AdNet.AdMob);
        if (age != null) {
            Calendar cal = new GregorianCalendar();
            // Birthday is the current date minus age years, e.g. age 30 gives a date exactly 30
            // years back from when the request is built.
            cal.add(Calendar.YEAR, -age);
            builder.setBirthday(cal.getTime());
        }
        
        return builder.build();
    }
}
