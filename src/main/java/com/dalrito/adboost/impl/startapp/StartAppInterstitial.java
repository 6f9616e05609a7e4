/*
 * Loads and shows StartApp interstitials in one of four modes. loadSubType pushes demographics and
 * then builds a fresh StartAppAd and AdViewHandler tracker for each load. It wraps the tracker in
 * a dynamic proxy implementing both StartApp listener interfaces and passes that proxy to the
 * load. show reuses the same proxy for display callbacks, so it needs a prior loadSubType. The
 * superclass's listener field becomes the tracker's target.
 */
package com.dalrito.adboost.impl.startapp;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StartAppInterstitial extends InterstitialAdapter {
    /**
     * Handed to AdViewHandler: the first three are StartApp listener method names and the last is
     * a StartApp package prefix.
     */
    private final static String[] trackingNames = {"adDisplayed", "onFailedToReceiveAd", "adClicked", "com.startapp.android."};
    
    /**
     * Returned by getSupportedSubTypes. loadSubType maps exactly these four types and treats
     * anything else as AUTOMATIC.
     */
    private final static Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
        types.add(Interstitial.SubType.AUTOMATIC);
        types.add(Interstitial.SubType.FULL_PAGE);
        types.add(Interstitial.SubType.APPS);
        types.add(Interstitial.SubType.OVERLAY);
        supportedTypes = Collections.unmodifiableSet(types);
    }
    
    
    private StartAppAd ad;

    private AdViewHandler tracker;
    
    private Object listenerProxy;
    
    @Override
    public void setAdUnitId(String id) {
    	if (id != null) {
    		Log.w("AdBoost", String.format("StartApp app ID should be defined in AdBoost.initAdNet, but attempted to init explicitly with '%s'. Ignoring.", id));
    	}
    }
    
    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }

    @Override
    public void loadSubType(Interstitial.SubType type) {
        // maps the requested subtype to a StartApp ad mode
        StartAppAd.AdMode mode;
        switch (type) {
        case AUTOMATIC:
            mode = StartAppAd.AdMode.AUTOMATIC;
            break;
        case FULL_PAGE:
            mode = StartAppAd.AdMode.FULLPAGE;
            break;
        case APPS:
            mode = StartAppAd.AdMode.OFFERWALL;
            break;
        case OVERLAY:
            mode = StartAppAd.AdMode.OVERLAY;
            break;
        // Any other subtype, such as VIDEO, is logged and loaded as AUTOMATIC rather than
        // rejected.
        default:
            Log.e("AdBoost", "Interstitial type '" + type + "' isn't supported by " + AdNet.StartApp + ". Loading AUTOMATIC type.");
            mode = StartAppAd.AdMode.AUTOMATIC;
        }

        // Demographics go into the SDK before the ad is created, so this load sees the current
        // config.
        AdConfig config = ConfigHolder.getConfig(activity);
        StartAppUtils.applyDemographics(activity, config);
        ad = new StartAppAd(activity);
    	// A new tracker per load means its target and targeting reflect the state at load time.
    	tracker = new AdViewHandler(AdNet.StartApp, AdType.INTERSTITIAL, activity, trackingNames);
        tracker.setTarget(listener);    
       	tracker.setTargeting(config);
        // Every call on either interface goes to tracker.invoke, so one object serves as the load
        // listener here and the display listener in show.
        listenerProxy = Proxy.newProxyInstance(
        		getClass().getClassLoader(), 
        		new Class[] {AdEventListener.class, AdDisplayListener.class}, 
        		tracker);
        ad.loadAd(mode, StartAppUtils.buildAdPreferences(), (AdEventListener) listenerProxy);
    }

    @Override
    public boolean isAvailable() {
        // False before any load, and afterwards until StartApp reports the loaded ad ready.
        return ((ad != null) && ad.isReady());
    }

    @Override
    public void show() {
        // ad and listenerProxy are assigned only in loadSubType, which must therefore run first.
        ad.showAd((AdDisplayListener) listenerProxy);
    }

    @Override
    public Object wrapListener(IAdListener listener) {
        return new StartAppAdListener(listener);
    }
}
