/*
 * Adapts a reflectively bound LeadBolt interstitial to AdBoost and supports only the AUTOMATIC
 * subtype. The calls must come in this order: setActivity binds the SDK, setAdUnitId then builds
 * the AdViewHandler, its proxy and the bridge, and only after that can setListener, load,
 * isAvailable, show or reset run. Loading caches an ad through the bridge. show displays it,
 * refreshing targeting first when nothing is cached.
 */
package com.dalrito.adboost.impl.leadbolt;

import android.app.Activity;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial.SubType;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LeadBoltInterstitial extends InterstitialAdapter {

	/**
	 * Subtypes are chosen in the web portal, so a subtype requested in code is only logged.
	 */
	private static final String unsupportedMessage = "Setting Interstitial type in code isn't supported by "+AdNet.LeadBolt+". Please configure it in the web portal.";
	
	private static final String[] callbackNames = { 
		"onAdLoaded",
		"onAdFailed",
		"onAdClicked" 
		};
	
	/**
	 * AUTOMATIC is the only subtype this adapter supports.
	 */
	private static final Set<SubType> supportedSubTypes;
	static {
		Set<SubType> set = new HashSet<>();
		set.add(SubType.AUTOMATIC);
		supportedSubTypes = Collections.unmodifiableSet(set);
	}

	@Override
	public Set<SubType> getSupportedSubTypes() {
		return supportedSubTypes;
	}
	
	private InterstitialSdkBridge bridge;
	private AdViewHandler callbackHandler;

	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);

		// The SDK must be bound here, because setAdUnitId needs the listener class and the
		// constructor.
		InterstitialSdkBridge.ensureInitialized(activity);
	}
	
	@Override
	public void setAdUnitId(String adUnitId) {
		super.setAdUnitId(adUnitId);

		// create wrapper for AdBoost listener
		callbackHandler = new AdViewHandler(AdNet.LeadBolt, AdType.INTERSTITIAL, activity.getWindow().getDecorView(), callbackNames);
		Class<?> listenerClass = InterstitialSdkBridge.getListenerClass();
		// The proxy implements whichever AdListener class was discovered at runtime and forwards
		// its calls to the handler.
		Object wrapper = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { listenerClass }, callbackHandler);
		
		// The bridge is rebuilt on every call, and it uses this.adUnitId as stored by the
		// superclass.
		bridge = new InterstitialSdkBridge(activity, this.adUnitId, wrapper);
	}
	
	@Override
	public void setListener(Object listener) {
		super.setListener(listener);
		// This needs setAdUnitId to have run first, because callbackHandler is created there.
		callbackHandler.setTarget(this.listener);
	}
	
	@Override
	public void loadSubType(SubType type) {
		// A subtype other than AUTOMATIC is logged, and loading still proceeds.
		switch (type) {
		case AUTOMATIC:
			break;
		default:
			Log.e("AdBoost", unsupportedMessage);
		}
		
		AdConfig config = ConfigHolder.getConfig(activity);
		callbackHandler.setTargeting(config);
		bridge.loadToCache();
	}

	@Override
	public boolean isAvailable() {
		return bridge.isAdLoaded();
	}
	
	@Override
	public void show() {
		// set targeting before loading unless an ad is already loaded
		if (!isAvailable()) {
			AdConfig config = ConfigHolder.getConfig(activity);
			callbackHandler.setTargeting(config);
		}
		bridge.loadAd();
	}
	
	@Override
	public void reset() {
		bridge.destroyAd();
	}

	/**
	 * The proxy routes every call on the discovered listener interface into LeadBoltListener by
	 * method name.
	 */
	@Override
	public Object wrapListener(IAdListener listener) {
		// create wrapper for AdBoost listener
		LeadBoltListener leadBoltListener = new LeadBoltListener(listener);
		Class<?> listenerClass = InterstitialSdkBridge.getListenerClass();
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { listenerClass }, leadBoltListener);
	}
}
