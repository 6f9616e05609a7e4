/*
 * Wraps a Google Mobile Ads AdView as a BannerAdapter. startSession creates the view and attaches
 * a BannerListener that records loads, clicks and failures before passing events on, and
 * setListener installs the caller's listener as that forwarder's delegate. load reads the stored
 * config, gives it to the forwarder as targeting and builds the request from it, so startSession
 * must run before any other method.
 */
package com.dalrito.adboost.impl.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.BannerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends BannerAdapter {
    private AdView adView;
    private BannerListener listener;
    
    @Override
    public void startSession(Context context, String adUnitId) {
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        
        // The forwarder holds the view weakly, so it does not keep the view alive.
        listener = new BannerListener(adView);
        adView.setAdListener(listener);
        
        adView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setAdSize(AdSize adSize) {
        // SMART_BANNER is the fallback for any AdSize value without a case; for example, W320H50
        // maps to BANNER and W728H90 to LEADERBOARD.
        com.google.android.gms.ads.AdSize nativeSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
        
        switch (adSize) {
            case W300H250:
            nativeSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
            break;
            case W468H60:
            nativeSize = com.google.android.gms.ads.AdSize.FULL_BANNER;
            break;
            case W728H90:
            nativeSize = com.google.android.gms.ads.AdSize.LEADERBOARD;
            break;
            case W160H600:
            nativeSize = com.google.android.gms.ads.AdSize.WIDE_SKYSCRAPER;
            break;
            case W320H50:
            nativeSize = com.google.android.gms.ads.AdSize.BANNER;
            break;
            case DEFAULT:
            nativeSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
            break;
        }
        
        adView.setAdSize(nativeSize);
    }

    @Override
    public void pause() {
        adView.pause();
    }

    @Override
    public void resume() {
        adView.resume();
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

    @Override
    public void setListener(Object listener) {
        Object realListener = listener;
        // An IAdListener is adapted first; any other object must already be an AdListener, or the
        // cast below throws ClassCastException.
        if (listener instanceof IAdListener) {
            realListener = new AdMobListenerAdapter((IAdListener)listener);
        }
        
        this.listener.setDelegate((AdListener)realListener);
    }

    @Override
    public void load() {
        AdConfig config = ConfigHolder.getConfig(adView.getContext());
        // Targeting is set before loadAd so the forwarder's callbacks for this request see the
        // same config the request was built from.
        listener.setTargeting(config);
        AdRequest request = AdMobUtils.buildRequest(config, adView.getContext());
        adView.loadAd(request);
    }

    @Override
    public View getAdView() {
        return adView;
    }

}
