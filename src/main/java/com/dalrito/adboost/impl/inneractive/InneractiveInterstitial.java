/*
 * Adapts the Inneractive interstitial view to InterstitialAdapter for full-page ads. setAdUnitId
 * creates the view, and every loadSubType attaches a new dynamic proxy over a fresh AdViewHandler
 * carrying the current listener and config, then applies targeting and loads. isAvailable, show
 * and reset act on that one view, so setAdUnitId must come first.
 */
package com.dalrito.adboost.impl.inneractive;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InneractiveInterstitial extends InterstitialAdapter {
    private InneractiveInterstitialView interstitialView;
    
    /**
     * Three interstitial callback names followed by a package-name prefix, passed unchanged to
     * each AdViewHandler.
     */
    private static final String[] lookupNames = {
        "inneractiveInterstitialShown",
            "inneractiveInterstitialFailed",
            "inneractiveInterstitialClicked",
    "com.inneractive."
    };
    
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
    public void setAdUnitId(String adUnitId) {
        super.setAdUnitId(adUnitId);
        // A new view replaces any earlier one each time the id is set.
        interstitialView = new InneractiveInterstitialView(activity, this.adUnitId);
    }

    @Override
    public void loadSubType(Interstitial.SubType subType) {
        String errorMessage = null;
        switch (subType) {
            case FULL_PAGE:
            break;
            default:
            // As with AdMob, an unsupported sub-type is logged and then loaded as full page.
            errorMessage = "Interstitial type '" + subType + "' isn't supported by " + AdNet.Inneractive + ". Loading default type.";
        }
        
        if (errorMessage != null) {
            Log.e("AdBoost", errorMessage);
        }
        
        AdConfig config = ConfigHolder.getConfig(activity);
        
        AdViewHandler handler = new AdViewHandler(AdNet.Inneractive, AdType.INTERSTITIAL, activity, lookupNames);
        // The handler takes whatever listener is set at load time; a listener set afterwards
        // reaches it only on the next load.
        handler.setTarget(listener);
        handler.setTargeting(config);
        
        Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InneractiveInterstitialView.InneractiveInterstitialAdListener.class},
                handler);
        interstitialView.setInterstitialAdListener((InneractiveInterstitialView.InneractiveInterstitialAdListener)proxy);
        
        // Targeting is applied after the listener is attached and before loadAd, so the request
        // carries it.
        InneractiveUtils.applyTargeting(config, interstitialView);
        interstitialView.loadAd();
    }

    @Override
    public boolean isAvailable() {
        return interstitialView.isReady();
    }

    @Override
    public void show() {
        interstitialView.showAd();
    }

    @Override
    public void reset() {
        interstitialView.destroy();
    }

    @Override
    public Object wrapListener(IAdListener listener) {
        return new InneractiveInterstitialListener(listener);
    }

}
