/*
 * Loads and shows Chartboost full-page interstitials through the SDK's static calls. setActivity
 * must run before the other methods, because it builds the AdViewHandler and the event proxy that
 * setListener, loadSubType and show all use. Before each request or presentation the adapter
 * registers its own proxy with the SDK again and refreshes the handler's targeting from
 * ConfigHolder, so events reach whichever adapter acted last. An unsupported subtype is only
 * logged, and a full-page interstitial is requested anyway.
 */
package com.dalrito.adboost.impl.chartboost;

import android.app.Activity;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;

import standin.chartboost.ChartboostAds;
import standin.chartboost.ChartboostEvents;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Chartboost is driven through static calls and is set up by AdBoost.initAdNet with the app id and
 * signature (ChartboostUtils), so the ad unit id is not used. The adapter that loaded or showed
 * last receives the events.
 */
public class ChartboostInterstitial extends InterstitialAdapter {
    private static final String[] callbackNames = {
    "interstitialPresented",
    "interstitialUnavailable",
    "interstitialTapped"
    };

    /**
     * Only FULL_PAGE; it is wrapped unmodifiable so getSupportedSubTypes can hand out the shared
     * set directly.
     */
    private static final Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
        types.add(Interstitial.SubType.FULL_PAGE);

        supportedTypes = Collections.unmodifiableSet(types);
    }

    private AdViewHandler delegate;
    private ChartboostEvents events;

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // A new handler replaces any earlier one and loses its target, so setListener has to be
        // called again after each setActivity.
        delegate = new AdViewHandler(AdNet.Chartboost, AdType.INTERSTITIAL, activity, callbackNames);
        // The proxy routes the SDK's events into the handler, which is given its target in
        // setListener.
        events = (ChartboostEvents) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ChartboostEvents.class}, delegate);
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // Uses the field that super.setListener stored rather than the raw argument.
        delegate.setTarget(this.listener);
    }

    @Override
    public Object wrapListener(IAdListener listener) {
        return new ChartboostListener(listener);
    }

    @Override
    public void loadSubType(Interstitial.SubType subType) {
        if (!supportedTypes.contains(subType)) {
            Log.e("AdBoost", "Interstitial type '" + subType + "' isn't supported by " + AdNet.Chartboost + ". Loading default type.");
        }
        delegate.setTargeting(ConfigHolder.getConfig(activity));
        // setEvents is a static call, so registering here makes this adapter's proxy the receiver
        // for the coming request.
        ChartboostAds.setEvents(events);
        ChartboostAds.requestInterstitial();
    }

    @Override
    public boolean isAvailable() {
        // A static check on the SDK; nothing in this adapter tracks load state.
        return ChartboostAds.isInterstitialReady();
    }

    @Override
    public void show() {
        // Config is re-read on each show so that callbacks use the current targeting.
        delegate.setTargeting(ConfigHolder.getConfig(activity));
        ChartboostAds.setEvents(events);
        ChartboostAds.presentInterstitial();
    }

    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }
}
