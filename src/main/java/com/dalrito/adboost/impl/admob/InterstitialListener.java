/*
 * Records AdMob interstitial events for one load before forwarding them to the delegate. On load
 * it tries to create an InterstitialTracker for the activity; when one exists, clicks go through
 * it and the direct opening report is skipped, otherwise openings and exits from the app are
 * reported directly through AdViewHandler. Activity and tracker are held weakly, so events after
 * they are collected are only forwarded.
 */
package com.dalrito.adboost.impl.admob;

import android.app.Activity;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialTracker;

import java.lang.ref.WeakReference;

class InterstitialListener extends ListenerForwarder {
    private final WeakReference<Activity> activityRef;
    /**
     * Not final: it is set in onAdLoaded and stays null when no tracker was created.
     */
    private WeakReference<Object> trackerRef;
    
    public InterstitialListener(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.trackerRef = null;
    }
    
    @Override
    public void onAdLoaded() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // createTracker may return null. trackerRef then stays null, and the open and leave
            // events are reported directly instead.
            Object tracker = AdViewHandler.createTracker(activity, "com.google.android.gms.ads.", AdNet.AdMob, targeting);
            if (tracker != null) {
                trackerRef = new WeakReference<Object>(tracker);
            }
        }
        
        super.onAdLoaded();
    }
    
    @Override
    public void onAdOpened() {
        // Without a tracker, the opening is reported directly.
        Activity activity = activityRef.get();
        if (activity != null && trackerRef == null) {
            AdViewHandler.reportShown(activity, null, AdNet.AdMob, AdType.INTERSTITIAL, targeting);
        }
        
        super.onAdOpened();
    }
    
    @Override
    public void onAdLeftApplication() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // A tracker that existed but has since been collected drops the click: no direct
            // report is made in that case.
            if (trackerRef != null) {
                Object tracker = trackerRef.get();
                if (tracker != null) {
                    ((InterstitialTracker)tracker).reportClick();
                }
            } else {
                AdViewHandler.reportClick(activity, null, AdNet.AdMob, AdType.INTERSTITIAL, targeting);
            }
        }
        
        super.onAdLeftApplication();
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Same failure record as for banners: a request entry flagged with whether age and
            // gender targeting were set.
            AdRequests.send(activity, AdNet.AdMob.name(), AdType.INTERSTITIAL, targeting.ageFor(AdNet.AdMob) != null, targeting.genderFor(AdNet.AdMob) != null);
        }
        
        super.onAdFailedToLoad(errorCode);
    }
}
