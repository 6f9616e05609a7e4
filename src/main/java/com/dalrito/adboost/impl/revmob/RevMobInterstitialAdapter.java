/*
 * Adapts RevMob full-page and pop-up ads to the InterstitialAdapter contract. Each loadSubType
 * call builds a fresh AdViewHandler and proxy from the current listener and AdConfig. It also
 * makes sure the shared RevMob session exists and writes targeting into it. Then it creates one ad
 * object for the requested subtype and clears the other field. show acts on whichever field is
 * set, so only the subtype loaded last can be shown.
 */
package com.dalrito.adboost.impl.revmob;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.Interstitial.SubType;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.revmob.ads.fullscreen.d;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.ac;
import unnamed.av;

public class RevMobInterstitialAdapter extends InterstitialAdapter {
    // Names of the RevMob callbacks handled through the proxy, followed by
    // the class name of RevMob's fullscreen activity.
    private static final String[] callbackNames = {"onRevMobAdDisplayed", "onRevMobAdNotReceived", "onRevMobAdClicked",
        "com.revmob.ads.fullscreen.FullscreenActivity"};
    
    private static final Set<SubType> supportedSubTypes;
    static {
        Set<SubType> s = new HashSet<SubType>();
        s.add(Interstitial.SubType.FULL_PAGE);
        s.add(Interstitial.SubType.OVERLAY);
        supportedSubTypes = Collections.unmodifiableSet(s);
    }

    /**
     * After a load exactly one of fullscreenAd and popupAd is assigned and the other is null; both
     * are null before the first load.
     */
    private d fullscreenAd;
    private av popupAd;
    
    @Override
    public void setAdUnitId(String id) {
        // The id is ignored either way; only a non-null one is logged.
        if (id != null)
            Log.w("AdBoost", String.format("RevMob app ID should be defined in manifest, but attempted to init explicitly with '%s'. Ignoring.", id));
    }
    
    @Override
    public Set<SubType> getSupportedSubTypes() {
        return supportedSubTypes;
    }

    @Override
    public void loadSubType(SubType type) {
        AdConfig config = ConfigHolder.getConfig(activity);
        AdViewHandler handler = new AdViewHandler(AdNet.RevMob, AdType.INTERSTITIAL, activity, callbackNames);
        // The handler is local to this call, so a listener set later is not seen by the callbacks
        // of the ad created here.
        handler.setTarget(this.listener);
        handler.setTargeting(config);
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ac.class }, handler);

        RevMobUtils.ensureInitialized(activity);
        RevMobUtils.applyTargeting(config);

        switch (type) {
        // Unsupported subtypes log an error and then fall through into FULL_PAGE, because default
        // comes first and has no break.
        default:
            Log.e("AdBoost",
                  "Interstitial type '" + type + "' isn't supported by " + AdNet.RevMob + ". Loading Fullscreen type.");
        case FULL_PAGE:
            popupAd = null;
            fullscreenAd = RevMobUtils.createInterstitial(activity, (ac) callback);
            fullscreenAd.a();
            break;
        case OVERLAY:
            fullscreenAd = null;
            popupAd = RevMobUtils.createPopup(activity, (ac) callback);
            popupAd.a();
            break;
        }
    }
    
    @Override
    public boolean isAvailable() {
        // Returns true even before any load; in that case show does nothing, since both fields are
        // null.
        return true;
    }

    @Override
    public void show() {
        // Full-page is checked first, although loadSubType never leaves both fields set.
        if (fullscreenAd != null)
            fullscreenAd.b();
        else if (popupAd != null)
            popupAd.b();
    }
    
    @Override
    public Object wrapListener(IAdListener listener) {
        return new RevMobListener(listener);
    }
}
