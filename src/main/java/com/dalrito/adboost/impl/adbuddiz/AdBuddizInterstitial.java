/*
 * Adapts the AdBuddiz SDK to the InterstitialAdapter contract for full-page interstitials.
 * setAdUnitId sets up the SDK key and installs a dynamic proxy over an AdViewHandler as the
 * AdBuddiz delegate, and setListener then points that handler at the wrapped listener. loadSubType
 * and show refresh the handler's targeting from the stored config before calling the SDK, which
 * keeps its own ad cache.
 */
package com.dalrito.adboost.impl.adbuddiz;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdBuddizInterstitial extends InterstitialAdapter {
    private AdViewHandler delegate;
    /**
     * Three delegate callback names, which match methods in AdBuddizListener, followed by a
     * package-name prefix; the array is handed unchanged to the AdViewHandler.
     */
    private static final String[] lookupNames = {
    "didShowAd",
    "didFailToShowAd",
    "didClick",
    "com.purplebrain.adbuddiz."
    };
    
    private static final Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
        types.add(Interstitial.SubType.FULL_PAGE);
        
        supportedTypes = Collections.unmodifiableSet(types);
    }
    
    @Override
    public void setAdUnitId(String adUnitId) {
        super.setAdUnitId(adUnitId);
        // Only the first call in the process sets the publisher key; ids passed to later instances
        // are ignored.
        AdBuddizUtils.ensureInitialized(this.adUnitId);
        
        delegate = new AdViewHandler(AdNet.AdBuddiz, AdType.INTERSTITIAL, activity, lookupNames);
        // Every AdBuddizDelegate callback goes through the handler's invoke method, so events
        // reach the listener only via the handler.
        Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AdBuddizDelegate.class}, delegate);
        AdBuddiz.setDelegate((AdBuddizDelegate) proxy);
    }
    
    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // delegate is created in setAdUnitId, so that must run first or this line throws
        // NullPointerException.
        delegate.setTarget(this.listener);
    }
    
    @Override
    public Object wrapListener(IAdListener listener) {
        return new AdBuddizListener(listener);
    }

    @Override
    public boolean isAvailable() {
        return AdBuddiz.isReadyToShowAd(activity);
    }

    @Override
    public void show() {
        delegate.setTargeting(ConfigHolder.getConfig(activity));
        AdBuddiz.showAd(activity);
    }
    
    @Override
    public void loadSubType(Interstitial.SubType subType) {
        // The requested sub-type is ignored; AdBuddiz caches its own ads.
        delegate.setTargeting(ConfigHolder.getConfig(activity));
        AdBuddiz.cacheAds(activity);
    }

    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }
}
