/*
 * Adapts a Millennial Media MMInterstitial to the InterstitialAdapter contract and supports only
 * the full-page subtype. setActivity must come before the other methods: it initializes the SDK
 * and creates both the interstitial and the AdViewHandler. That handler backs the RequestListener
 * proxy that receives the ad's callbacks. loadSubType fetches with a request built from the
 * current AdConfig. show registers an activity view observer and then displays the fetched ad.
 */
package com.dalrito.adboost.impl.mmedia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.Interstitial.SubType;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.ActivityViewObserver;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MMediaInterstitialAdapter extends InterstitialAdapter {
    // Names of the RequestListener callbacks handled through the proxy,
    // followed by the package prefix of the MM classes.
    private static final String[] callbackNames = {"MMAdOverlayLaunched", "requestFailed", "", "com.millennialmedia."};
    /**
     * Wrapped read-only, so callers cannot change what this adapter reports as supported.
     */
    private static final Set<Interstitial.SubType> supportedSubTypes;
    static {
        Set<Interstitial.SubType> s = new HashSet<Interstitial.SubType>();
        s.add(Interstitial.SubType.FULL_PAGE);
        supportedSubTypes = Collections.unmodifiableSet(s);
    }

    private AdViewHandler handler;
    private MMInterstitial interstitialAd;    
    
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        MMediaUtils.ensureInitialized(this.activity);
        interstitialAd = new MMInterstitial(this.activity);
        handler = new AdViewHandler(AdNet.MMedia, AdType.INTERSTITIAL, this.activity, callbackNames);
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RequestListener.class }, handler);
        interstitialAd.setListener((RequestListener)callback);
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // Passes this.listener as it stands after super.setListener, not the raw argument; handler
        // is null unless setActivity has run.
        handler.setTarget(this.listener);
    }

    @Override
    public Set<SubType> getSupportedSubTypes() {
        return supportedSubTypes;
    }

    @Override
    public void loadSubType(SubType type) {
        // Any other subtype only logs an error, and the fetch below is still a full-page one.
        if (type != Interstitial.SubType.FULL_PAGE) {
            Log.e("AdBoost",
                  "Interstitial type '" + type + "' isn't supported by " + AdNet.MMedia + ". Loading default type.");
        }

        AdConfig config = ConfigHolder.getConfig(activity);
        MMRequest request = MMediaUtils.buildRequest(config);
        handler.setTargeting(config);

        // The ad unit ID is applied on each load, so a changed adUnitId is used by the next fetch.
        interstitialAd.setApid(adUnitId);
        interstitialAd.setMMRequest(request);
        interstitialAd.fetch();
    }
    
    @Override
    public boolean isAvailable() {
        // Returns false before setActivity has created the interstitial.
        return (interstitialAd != null) && interstitialAd.isAdAvailable();
    }

    @Override
    public void show() {
        trackOverlay();
        interstitialAd.display();
    }

    @TargetApi(14)
    private void trackOverlay() {
        // Below API level 14 no observer is registered and the ad is displayed without one.
        if (Build.VERSION.SDK_INT >= 14)
            new ActivityViewObserver(handler).register(activity, "com.millennialmedia");
    }
    
    @Override
    public Object wrapListener(IAdListener listener) {
        return new MMediaListener(listener);
    }
}
