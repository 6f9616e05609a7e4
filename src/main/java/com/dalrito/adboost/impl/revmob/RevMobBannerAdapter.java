/*
 * Adapts a RevMob banner to the BannerAdapter contract. startSession stores the activity, makes
 * sure the shared RevMob session exists, and builds the AdViewHandler plus a proxy for ac that is
 * backed by it. The first load creates the banner from that proxy. Every load then writes the
 * current AdConfig into both the handler and the session before calling a() on the banner.
 */
package com.dalrito.adboost.impl.revmob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.revmob.ads.banner.RevMobBanner;

import java.lang.reflect.Proxy;

import unnamed.ac;

/**
 * Banner adapter for RevMob; the banner is created on the first load.
 */
public class RevMobBannerAdapter extends BannerAdapter {
    // Names of the RevMob callbacks handled through the proxy.
    private static final String[] callbackNames = {"onRevMobAdDisplayed", "onRevMobAdNotReceived", "onRevMobAdClicked"};
    
    private Activity activity;
    private AdViewHandler handler;
    private Object proxy;
    private RevMobBanner banner;
        
    @Override
    public void startSession(Context context, String appId) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        this.activity = (Activity)context;
        // A non-null appId only produces this warning; the argument is not used otherwise.
        if (appId != null)
            Log.w("AdBoost", String.format("RevMob app ID should be defined in manifest, but attempted to init explicitly with '%s'. Ignoring.", appId));
        RevMobUtils.ensureInitialized(activity);
        
        handler = new AdViewHandler(AdNet.RevMob, AdType.BANNER, activity, callbackNames);
        proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ac.class }, handler);
    }
    
    @Override
    public void setListener(Object listener) {
        // An IAdListener is wrapped in RevMobListener; any other object goes to the handler as it
        // is.
        if (listener instanceof IAdListener)
            listener = new RevMobListener((IAdListener)listener);
        handler.setTarget(listener);
    }
    
    @Override
    public void load() {
        if (banner == null) {
            banner = RevMobUtils.createBanner(activity, (ac) proxy);
            // From here on the handler reports the banner as the ad view.
            handler.setView(banner);
        }
        
        // The context is read from the banner, so this needs the banner created above.
        AdConfig config = ConfigHolder.getConfig(banner.getContext());
        handler.setTargeting(config);
        RevMobUtils.applyTargeting(config);
        banner.a();
    }
    
    @Override
    public View getAdView() {
        // Calling getAdView before any load triggers one, so that there is a banner to return.
        if (banner == null)
            load();
        return banner;
    }
}
