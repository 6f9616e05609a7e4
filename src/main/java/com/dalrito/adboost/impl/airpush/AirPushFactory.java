/*
 * Holds the process-wide AirPush SDK binding and test flag in static fields and builds SDK objects
 * from them. ensureInitialized must succeed before the other methods are used, because
 * getSdkBinding, createAdView and createAdHolder read the binding without checking it. The SDK is
 * found by scanning the app's declared activities for the SDK's activity class names, and the name
 * found selects an MRAID or a banner-interstitial binding.
 */
package com.dalrito.adboost.impl.airpush;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.dalrito.adboost.impl.airpush.banner.BannerInterstitial;
import com.dalrito.adboost.impl.airpush.mraid.MraidInterstitial;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AirPushFactory {
        
        private static AirPushSdkBinding sdkBinding = null;
        private static boolean testMode = false;
        
        /**
         * Finds the AirPush SDK through the activities declared in the manifest
         * and sets up the reflection bindings used to show AirPush ads.
         * @param context
         * @throws ClassNotFoundException
         */
        public static void ensureInitialized(Context context) throws ClassNotFoundException {
                // Once a binding is set it is kept for the life of the process, so later calls
                // return at once.
                if (sdkBinding != null) {
                        return;
                }
                
                ActivityInfo[] activities;
                try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                        activities = info.activities;
                } catch (PackageManager.NameNotFoundException e) {
                        throw new RuntimeException("Failed to find the current package info!", e);
                }
                
                AirPushSdkBinding binding;
                // Set as the binding only once the scan has found exactly one package.
                AirPushSdkBinding found = null;
                for (ActivityInfo info : activities) {
                        // Splits the class name at its dots to separate the simple name from its
                        // package. For example, "p.q.VActivity" gives the activity "VActivity" and
                        // the package "p.q".
                        String[] parts = info.name.split("\\.");
                        if (parts.length == 0) {
                                continue;
                        }
                        String activityName = parts[parts.length - 1];
                        String packageName = info.name.substring(0, info.name.length() - activityName.length() - 1);
                        
                        // Resets binding for each activity, so a value from an earlier iteration
                        // is not counted again when a constructor throws.
                        binding = null;
                        try {
                                // VActivity selects the MRAID binding and VDActivity the banner
                                // binding. Any other activity leaves binding null and is skipped.
                                if (activityName.equals("VActivity")) {
                                        binding = new MraidInterstitial(packageName);
                                } else if (activityName.equals("VDActivity")) {
                                        binding = new BannerInterstitial(packageName);
                                }
                        } catch (ClassNotFoundException e) {
                        } catch (NoSuchMethodException e) {
                                // A missing class leaves binding null and skips the activity
                                // without a log. Missing methods or fields, or no access to them,
                                // are treated as an incompatible SDK and logged.
                                binding = null;
                                Log.w("AdBoost", "API changes detected in AirPush SDK. This version of AdBoost supports only 6.0 of AirPush.");
                        } catch (NoSuchFieldException e) {
                                binding = null;
                                Log.w("AdBoost", "API changes detected in AirPush SDK. This version of AdBoost supports only 6.0 of AirPush.");
                        } catch (IllegalAccessException e) {
                                binding = null;
                                Log.w("AdBoost", "API changes detected in AirPush SDK. This version of AdBoost supports only 6.0 of AirPush.");
                        }
                        if (binding == null) {
                                continue;
                        }
                        // A second matching package makes initialization fail rather than pick
                        // one, and sdkBinding stays unset.
                        if (found != null) {
                                throw new ClassNotFoundException(String.format("AirPush SDK found in two different packages: '%s', '%s'. Don't " +
                                                "know which one to use! Please link only one package.", found.getPackageName(), binding.getPackageName()));
                        }
                        found = binding;
                }
                // If no activity matched, the binding stays null and this throws. A later call
                // scans the manifest again, as it does after finding two packages.
                if (found == null) {
                        throw new ClassNotFoundException("AirPush SDK was not found. Make sure it's in your project's 'libs' subfolder and its activities are " +
                                        "declared in AndroidManifest.xml.");
                }
                sdkBinding = found;
        }
        
        public static void enableTestMode(String deviceId) {
                // Once set, the flag stays true for the process; no method here clears it.
                testMode = true;
        }

        public static boolean isTestMode() {
                return testMode;
        }

        public static AirPushSdkBinding getSdkBinding() {
                return sdkBinding;
        }
        
        public static View createAdView(Activity activity, String adSlot, String adType,
                        boolean testMode, boolean adClear, String animation) {
                // Calls the SDK AdView constructor with the six arguments the binding resolved it
                // for, in order: activity, slot, ad type, test mode, ad-clear flag and animation.
                // Each reflection failure becomes a RuntimeException.
                Constructor<?> c = sdkBinding.getAdViewConstructor();
                View ret = null;
                try {
                        ret = (View) c.newInstance(activity, adSlot, adType, testMode, adClear, animation);
                } catch (InstantiationException e) {
                        throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                }
                return ret;
        }
        
        public static AirPushAdHolder createAdHolder(Activity activity, Object listenerProxy, boolean autoDismiss) {
                // The holder takes its load and show methods from the active binding's factory.
                return new AirPushAdHolder(sdkBinding.getFactory(), activity, listenerProxy, autoDismiss);
        }
        
}
