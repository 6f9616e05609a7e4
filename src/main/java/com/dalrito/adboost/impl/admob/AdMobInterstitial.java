/*
 * Wraps the Google Mobile Ads InterstitialAd for full-page interstitials. Each loadSubType builds
 * a new InterstitialAd with a fresh InterstitialListener that records events against the current
 * config and forwards them to the caller's listener, then starts the request. isAvailable and show
 * act on the most recent ad object, so show needs a prior load.
 */
package com.dalrito.adboost.impl.admob;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdMobInterstitial extends InterstitialAdapter {
    private InterstitialAd interstitial;
    
    private static final Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
        types.add(Interstitial.SubType.FULL_PAGE);
        
        supportedTypes = Collections.unmodifiableSet(types);
    }

    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }
    
    @Override
    public void loadSubType(Interstitial.SubType subType) {
        String errorMessage = null;
        // Any sub-type other than FULL_PAGE is logged as an error and then loaded as a full-page
        // ad anyway.
        switch (subType) {
            case FULL_PAGE:
            break;
            default:
            errorMessage = "Interstitial type '" + subType + "' isn't supported by " + AdNet.AdMob + ". Loading default type.";
        }
        
        if (errorMessage != null) {
            Log.e("AdBoost", errorMessage);
        }
        
        AdConfig config = ConfigHolder.getConfig(activity);
        
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitId);
        InterstitialListener listener = new InterstitialListener(activity);
        // The base listener field must be an AdListener, such as the AdMobListenerAdapter from
        // wrapListener; a null one leaves the forwarder with no delegate, so events are only
        // recorded.
        listener.setDelegate((AdListener)this.listener);
        listener.setTargeting(config);
        interstitial.setAdListener(listener);
        
        AdRequest request = AdMobUtils.buildRequest(config, activity);
        interstitial.loadAd(request);
    }

    @Override
    public boolean isAvailable() {
        // False before the first load, and also while a request is still pending.
        return interstitial != null && interstitial.isLoaded();
    }

    @Override
    public void show() {
        interstitial.show();
    }

    @Override
    public Object wrapListener(IAdListener listener) {
        return new AdMobListenerAdapter(listener);
    }
}
