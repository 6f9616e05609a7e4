/*
 * Wraps an InMobi IMBanner view as an AdBoost banner adapter. startSession must run first, because
 * it initializes the SDK and creates both the banner and the AdViewHandler that every other method
 * uses. Banner events go to a dynamic proxy of IMBannerListener that is backed by that handler.
 * setListener later gives the handler its target, and load pushes the stored ad config into the
 * handler and the SDK before it requests a banner.
 */
package com.dalrito.adboost.impl.inmobi;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;

import java.lang.reflect.Proxy;

public class InMobiBanner extends BannerAdapter {

	/**
	 * These method names go to AdViewHandler together with the banner view.
	 */
	private static final String[] callbackNames = { 
		"onBannerRequestSucceeded",
		"onBannerRequestFailed",
		"onBannerInteraction"
	};

	private IMBanner banner;
	private AdViewHandler callbackHandler;

	@Override
	public void startSession(Context context, String accountId) {
		// ensure InMobi SDK is initialized
		InMobiUtils.ensureInitialized((Activity)context, accountId);

		// create view
		banner = new IMBanner(context, null);
		banner.setAppId(accountId);

		// The handler is created before the proxy, because the proxy delegates every
		// IMBannerListener call to it.
		callbackHandler = new AdViewHandler(AdNet.InMobi, AdType.BANNER, banner, callbackNames);

		IMBannerListener listener = (IMBannerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IMBannerListener.class }, callbackHandler);
		banner.setIMBannerListener(listener);
	}

	@Override
	public void setAdSize(AdSize size) {
		// InMobi ad unit codes
		int inMobiSize = 0;
		// DEFAULT shares the 320x50 code. A size without a case here leaves inMobiSize at 0, and
		// that 0 still goes to setAdSize.
		switch (size) {
		case DEFAULT:
		case W320H50:
			inMobiSize = 15;
			break;
		case W300H250:
			inMobiSize = 10;
			break;
		case W468H60:
			inMobiSize = 12;
			break;
		case W728H90:
			inMobiSize = 11;
			break;
		case W160H600:
			inMobiSize = 13;
			break;
		}
		banner.setAdSize(inMobiSize);
	}

	@Override
	public void setListener(Object listener) {
		// A plain IAdListener is adapted through BannerListener; any other object goes to the
		// handler unchanged.
		if (listener instanceof IAdListener) {
			listener = new BannerListener((IAdListener)listener);
		}
		callbackHandler.setTarget(listener);
	}

	@Override
	public void load() {
		// Targeting and user data are applied before loadBanner so that they are in place for this
		// request.
		AdConfig config = ConfigHolder.getConfig(banner.getContext());
		callbackHandler.setTargeting(config);
		
		InMobiUtils.applyUserData(config);
		
		banner.loadBanner();
	}

	@Override
	public void destroy() {
		// Destroys the banner view that startSession created; the adapter keeps the same reference
		// afterwards.
		banner.destroy();
	}

	@Override
	public View getAdView() {
		return banner;
	}
}
