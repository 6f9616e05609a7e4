/*
 * Wraps an MdotM banner view as a BannerAdapter. startSession must run first: it creates the view,
 * an AdViewHandler and a dynamic proxy implementing MdotMAdEventListener whose calls all go to
 * that handler. setListener then points the handler at the caller's listener, wrapped in
 * MdotMListenerAdapter when it is an IAdListener. load sends a request with the stored app key and
 * size, passing the proxy as the SDK's listener.
 */
package com.dalrito.adboost.impl.mdotm;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.utils.MdotMAdSize;
import com.mdotm.android.view.MdotMAdView;

import java.lang.reflect.Proxy;

/** MdotM banner ad. */
public class MdotMBannerAd extends BannerAdapter {
	
	/**
	 * Callback names handed to the AdViewHandler together with the view.
	 */
	private static final String[] eventNames = {
		"onReceiveBannerAd",
		"onFailedToReceiveBannerAd",
		"onBannerAdClick"
	};
	
	private MdotMAdView adView;
	private AdViewHandler eventHandler;
	private String bannerSize;
	private Object listenerProxy;
	private String appKey;        
	
	@Override
	public void startSession(Context context, String adId) {
		adView = new MdotMAdView(context);
		appKey = adId;
		
		eventHandler = new AdViewHandler(AdNet.MdotM, AdType.BANNER, adView, eventNames);        
		listenerProxy = Proxy.newProxyInstance(
					getClass().getClassLoader(),
					new Class<?>[] { MdotMAdEventListener.class },
					eventHandler);
		// Default size until setAdSize picks another.
		bannerSize = MdotMAdSize.BANNER_320_50;
	}
	
	@Override
	public void setAdSize(AdSize adSize) {
		switch (adSize) {
		// No break here, so an unknown size logs the warning and falls through to the 320x50 case.
		default:                  Log.w("AdBoost", "Unsupported AdSize " + adSize + ". will use 320x50.");
		case W320H50:             bannerSize = MdotMAdSize.BANNER_320_50; break;
		case W468H60:             bannerSize = MdotMAdSize.BANNER_468_60; break;
		case W728H90:             bannerSize = MdotMAdSize.BANNER_728_90; break;
		case W300H250:            bannerSize = MdotMAdSize.BANNER_300_250; break;
		}
	}
	
	@Override
	public void setListener(Object listener) {
		if (listener instanceof IAdListener) {
			listener = new MdotMListenerAdapter((IAdListener) listener);
		}
		eventHandler.setTarget(listener);
	}
	
	@Override
	public void load() {
		AdConfig config = ConfigHolder.getConfig(adView.getContext());
		// Targeting is refreshed from the stored config on every load, not once per session.
		eventHandler.setTargeting(config);
		MdotMAdRequest request = MdotMUtils.createAdRequest();
		request.setAppKey(appKey);
		request.setAdSize(bannerSize);
		adView.loadBannerAd((MdotMAdEventListener) listenerProxy, request);
	}

	@Override
	public View getAdView() {
		return adView;
	}

}
