/*
 * Loads and shows the partner SDK's full-screen ads. Every loadSubType releases the previous
 * PartnerFullScreenAd, builds a new one for the activity and ad unit id, and gives it a fresh
 * AdViewHandler, reached through a dynamic proxy, whose target is the current listener.
 * setListener may run before or after a load: it stores the listener through the superclass and
 * retargets the handler once one exists.
 */
package com.dalrito.adboost.impl.partner;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;

import standin.partner.PartnerFullScreenAd;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Interstitial of the partner network (the AdNet.MoPub slot). show requires a prior loadSubType,
 * because interstitial stays null until then.
 */
public class PartnerInterstitial extends InterstitialAdapter {

    private static final String[] callbackNames = {
        "presented",
        "unfilled",
        "tapped"
    };

    /**
     * Only FULL_PAGE; it is unmodifiable so the shared set can be returned directly.
     */
    private static final Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
        types.add(Interstitial.SubType.FULL_PAGE);

        supportedTypes = Collections.unmodifiableSet(types);
    }

    private PartnerFullScreenAd interstitial;
    private AdViewHandler callback;

    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // Null before the first load; loadSubType then reads the stored listener itself.
        if (callback != null) {
            callback.setTarget(this.listener);
        }
    }

    @Override
    public Object wrapListener(IAdListener listener) {
        return new PartnerListener(listener);
    }

    @Override
    public void loadSubType(Interstitial.SubType subType) {
        if (!supportedTypes.contains(subType)) {
            // Logged only; the request below goes ahead whatever subType was asked for.
            Log.e("AdBoost", "Interstitial type '" + subType + "' isn't supported by " + AdNet.MoPub + ". Loading default type.");
        }
        // Each load replaces the previous ad, whose late events are dropped.
        if (interstitial != null) {
            interstitial.release();
        }
        interstitial = new PartnerFullScreenAd(activity, adUnitId);

        callback = new AdViewHandler(AdNet.MoPub, AdType.INTERSTITIAL, activity, callbackNames);
        // Takes the listener field that setListener stored, so a listener set before this load is
        // used.
        callback.setTarget(listener);
        callback.setTargeting(ConfigHolder.getConfig(activity));
        interstitial.setEvents((PartnerFullScreenAd.Events) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { PartnerFullScreenAd.Events.class }, callback));
        // Events are wired before the request so that an early fill or failure still reaches the
        // handler.
        interstitial.request();
    }

    @Override
    public boolean isAvailable() {
        // False before any load.
        return interstitial != null && interstitial.isFilled();
    }

    @Override
    public void show() {
        interstitial.present();
    }

    @Override
    public void reset() {
        if (interstitial != null) {
            interstitial.release();
        }
    }
}
