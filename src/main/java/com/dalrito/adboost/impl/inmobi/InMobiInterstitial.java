/*
 * Loads and shows InMobi interstitials for AdBoost, supporting only the full-page and app-gallery
 * subtypes. Each loadSubType initializes the SDK once with the adapter's adUnitId as the account
 * id, applies user data, and builds a new IMInterstitial. It then registers a proxy listener whose
 * AdViewHandler already holds the inherited listener and the current targeting config. isAvailable
 * and show act on the most recent interstitial, so show expects a prior load.
 */
package com.dalrito.adboost.impl.inmobi;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial.SubType;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InMobiInterstitial extends InterstitialAdapter {

	/**
	 * These names are handed to AdViewHandler. The last entry is a package prefix, marked as
	 * console logs, rather than a callback method name.
	 */
	private static final String[] callbackNames = { 
		"onShowInterstitialScreen",
		"onInterstitialFailed",
		"onInterstitialInteraction",
		"com.inmobi.androidsdk."	// console logs
	};
	
	/**
	 * The set is read-only, so callers of getSupportedSubTypes cannot change which subtypes this
	 * adapter claims.
	 */
	private static final Set<SubType> supportedSubTypes;
	static {
		Set<SubType> set = new HashSet<>();
		set.add(SubType.FULL_PAGE);
		set.add(SubType.APPS);
		supportedSubTypes = Collections.unmodifiableSet(set);
	}
	
	@Override
	public Set<SubType> getSupportedSubTypes() {
		return supportedSubTypes;
	}

	private IMInterstitial interstitial;
	
	@Override
	public void loadSubType(SubType type) {
		AdConfig config = ConfigHolder.getConfig(activity);
		
		// User data goes to the InMobi SDK globally before the interstitial is created, so this
		// request picks it up.
		InMobiUtils.ensureInitialized(activity, adUnitId);
		InMobiUtils.applyUserData(config);
		
		// Every load replaces the previous interstitial, so isAvailable and show then refer only
		// to the newest one.
		interstitial = new IMInterstitial(activity, adUnitId);
		
		// APPS switches to app-gallery mode, and FULL_PAGE keeps the SDK default mode. Any other
		// subtype is logged and loaded in the default mode instead of being rejected.
		switch (type) {
		case APPS:
			interstitial.setMode(IMInterstitial.AdMode.APP_GALLERY);
			break;
		case FULL_PAGE:
			break;
		default:
			Log.e("AdBoost", "Interstitial type '"+type+"' isn't supported by "+AdNet.InMobi+". Loading default type.");
		}

		// Target and targeting are set before the proxy is registered so early events reach them.
		AdViewHandler callback = new AdViewHandler(AdNet.InMobi, AdType.INTERSTITIAL, activity, callbackNames);
		callback.setTarget(listener);
		callback.setTargeting(config);

		IMInterstitialListener wrapper = (IMInterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IMInterstitialListener.class }, callback);
		interstitial.setIMInterstitialListener(wrapper);
		interstitial.loadInterstitial();
	}
	
	@Override
	public boolean isAvailable() {
		// This stays false until the first load and while the latest interstitial has not reached
		// READY.
		return (interstitial != null) && (interstitial.getState() == IMInterstitial.State.READY);
	}

	@Override
	public void show() {
		interstitial.show();
	}

	@Override
	public Object wrapListener(IAdListener listener) {
		// The AdBoost listener is adapted to InMobi interstitial callbacks through
		// InterstitialListener.
		return new InterstitialListener(listener);
	}
}
