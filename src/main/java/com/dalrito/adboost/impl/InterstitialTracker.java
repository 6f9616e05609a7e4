/*
 * Reports interstitial impressions and clicks by watching activity lifecycle events for every
 * activity in the application. getInstance keeps one registered tracker per package prefix. The
 * first resumed activity whose class name starts with that prefix is recorded and reported as
 * shown, and later clicks are reported against that activity's top view. When a matching activity
 * stops, the tracker drops out of the map and unregisters, so the next getInstance builds a new
 * one.
 */
package com.dalrito.adboost.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the activity lifecycle of an interstitial ad to report its view.
 */
@TargetApi(14)
public class InterstitialTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One tracker per package prefix. getInstance returns an existing tracker even when adNet or
     * targeting differ.
     */
    private static Map<String, InterstitialTracker> instances = new HashMap<String, InterstitialTracker>();

    private Activity activity;
    private AdNet adNet;
    private AdConfig targeting;
    private String packagePrefix;

    /**
     * The activity argument is only used by getInstance for registration; activity starts null and
     * is filled in by the first matching resume.
     */
    private InterstitialTracker(Activity activity, String packagePrefix, AdNet adNet, AdConfig targeting) {
        this.packagePrefix = packagePrefix;
        this.adNet = adNet;
        this.targeting = targeting;
        this.activity = null;
    }

    public static InterstitialTracker getInstance(Activity activity, String packagePrefix, AdNet adNet, AdConfig targeting) {
        InterstitialTracker instance = instances.get(packagePrefix);
        if (instance == null) {
            instance = new InterstitialTracker(activity, packagePrefix, adNet, targeting);
            instances.put(packagePrefix, instance);
            // Only newly created trackers are registered, so each tracker receives each callback
            // once.
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityStopped(Activity destination) {
        // Uses the full class name, e.g. class x.y.AdActivity matches prefix x.y.
        if (destination.getClass().getName().startsWith(packagePrefix)) {
            instances.remove(packagePrefix);
            destination.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity destination) {
        // The null check makes the shown report happen only once per tracker.
        if (activity == null)
            if (destination.getClass().getName().startsWith(packagePrefix)) {
                activity = destination;
                ViewGroup decorView = ((ViewGroup) destination.getWindow().getDecorView());
                View adView = decorView.getChildAt(0);
                // Posted with the 2000 ms delay, using the first child of the decor view as the ad
                // view.
                AdViewHandler.reportShown(destination, adView, adNet, AdType.INTERSTITIAL, targeting);
            }
    }

    @Override
    public void onActivityCreated(Activity destination, Bundle savedInstanceState) {
        // No action
    }

    @Override
    public void onActivityStarted(Activity destination) {
        // No action
    }

    @Override
    public void onActivitySaveInstanceState(Activity destination, Bundle savedInstanceState) {
        // No action
    }

    @Override
    public void onActivityPaused(Activity destination) {
        // No action
    }

    @Override
    public void onActivityDestroyed(Activity destination) {
        // No action
    }

    public void reportClick() {
        // Requires a matching resume first, because activity is null until then.
        ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
        View adView = decorView.getChildAt(0);
        AdViewHandler.reportClick(activity, adView, adNet, AdType.INTERSTITIAL, targeting);
    }
}
