/*
 * Wraps an Inneractive banner view as a BannerAdapter. startSession builds the view and installs a
 * dynamic proxy over an AdViewHandler as its banner listener, so every SDK callback passes through
 * the handler; setListener only changes the handler's target. load pushes the current age and
 * gender targeting into both the view and the handler before requesting an ad.
 */
package com.dalrito.adboost.impl.inneractive;

import android.content.Context;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.inneractive.api.ads.sdk.InneractiveAdView;

import java.lang.reflect.Proxy;

public class InneractiveBanner extends BannerAdapter {
    private InneractiveAdView bannerView;
    private AdViewHandler eventProxy;
    
    /**
     * Callback names handed to the AdViewHandler; they match methods of the banner listener
     * interface.
     */
    private static final String[] listenerMethods = {
            "inneractiveBannerLoaded",
            "inneractiveBannerFailed",
            "inneractiveBannerClicked",
    };

    @Override
    public void startSession(Context context, String adUnitId) {
        bannerView = new InneractiveAdView(context, adUnitId, InneractiveAdView.AdType.Banner);
        eventProxy = new AdViewHandler(AdNet.Inneractive, AdType.BANNER, bannerView, listenerMethods);
        
        Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                                              new Class<?>[]{InneractiveAdView.InneractiveBannerAdListener.class},
                                              eventProxy);
        bannerView.setBannerAdListener((InneractiveAdView.InneractiveBannerAdListener) proxy);
    }

    @Override
    public void setListener(Object listener) {
        Object finalTarget = listener;
        // An IAdListener is adapted to the SDK listener interface; any other object becomes the
        // target unchanged.
        if (listener instanceof IAdListener) {
            finalTarget = new InneractiveBannerListener((IAdListener)listener);
        }
        
        // eventProxy exists only after startSession, which must run first.
        eventProxy.setTarget(finalTarget);
    }

    @Override
    public void load() {
        AdConfig config = ConfigHolder.getConfig(bannerView.getContext());
        // Targeting is re-read from the current config on every load, before the
        // request starts.
        InneractiveUtils.applyTargeting(config, bannerView);
        eventProxy.setTargeting(config);
        
        bannerView.loadAd();
    }

    @Override
    public void destroy() {
        bannerView.destroy();
    }

    @Override
    public View getAdView() {
        return bannerView;
    }
}
