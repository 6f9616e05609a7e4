/*
 * Adapts the MdotM interstitial to InterstitialAdapter, offering full-page, video and automatic
 * sub-types. setActivity must run before the other calls, since it creates the MdotMInterstitial
 * they use. Each loadSubType builds a request, a fresh AdViewHandler aimed at the current
 * listener, and a proxy implementing MdotMAdEventListener that forwards to that handler.
 * isAvailable and show then act on the same interstitial object.
 */
package com.dalrito.adboost.impl.mdotm;

import android.app.Activity;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.Interstitial.SubType;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.view.MdotMInterstitial;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MdotMInterstitialAd extends InterstitialAdapter {
	
	private static final String[] eventNames = {
		"didShowInterstitial",
		"onFailedToReceiveInterstitialAd",		           
		"onInterstitialAdClick",
		"com.mdotm.android."
	};
	/**
	 * Fixed, read-only set returned by getSupportedSubTypes; loadSubType has a case for exactly
	 * these three.
	 */
	private static final Set<Interstitial.SubType> subTypes;
	static {
		Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
		types.add(Interstitial.SubType.FULL_PAGE);
		types.add(Interstitial.SubType.VIDEO);
		types.add(Interstitial.SubType.AUTOMATIC);
		subTypes = Collections.unmodifiableSet(types);
	}

	private MdotMInterstitial interstitial;
	
	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);

		interstitial = new MdotMInterstitial(this.activity);
	}
		
	@Override
	public Set<SubType> getSupportedSubTypes() {
		return subTypes;
	}

	@Override
	public void loadSubType(SubType type) {
		AdConfig config = ConfigHolder.getConfig(activity);
		MdotMAdRequest request = MdotMUtils.createAdRequest();
		request.setAppKey(adUnitId);
		switch(type) {
		// Without a break, any other sub-type logs a warning and falls into the AUTOMATIC case, so
		// the request still gets a video-support value.
		default:
			Log.w("AdBoost", "Unsupported interstitial type: " + type + ". Will show automatic.");
		case AUTOMATIC:
			request.setVidSupport("1");
			break;
		case FULL_PAGE:
			request.setVidSupport("0");
			break;
		case VIDEO:
			request.setVidSupport("2");
			break;
		}

		// A new handler per load, so the callbacks use the listener and targeting in effect at
		// this call.
		AdViewHandler adHandler = new AdViewHandler(AdNet.MdotM, AdType.INTERSTITIAL, activity, eventNames);
		adHandler.setTarget(listener);
        adHandler.setTargeting(config);
        final Object listenerProxy = Proxy.newProxyInstance(
        	getClass().getClassLoader(),
        	new Class<?>[] { MdotMAdEventListener.class },
        	adHandler);
        interstitial.setStyle(1);
		interstitial.loadInterstitial((MdotMAdEventListener) listenerProxy, request);
	}
		
	@Override
	public Object wrapListener(IAdListener listener) {
		// Returns the same IAdListener translation that the banner adapter uses.
		return new MdotMListenerAdapter(listener);
	}
	
	@Override
	public boolean isAvailable() {
		return interstitial.isInterstitialReady;
	}

	@Override
	public void show() {
		interstitial.showInterstitial(activity);
	}
}
