/*
 * Adapts InMobi interstitial callbacks to an AdBoost IAdListener. Loaded maps to adReceived, shown
 * screen to adShown, interaction to adClicked, dismissal to adDismissed, and failure to adFailed
 * with the InMobi error code.
 */
package com.dalrito.adboost.impl.inmobi;

import com.dalrito.adboost.IAdListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

class InterstitialListener implements IMInterstitialListener {

	private IAdListener listener;
	
	public InterstitialListener(IAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial ad) {
		listener.adDismissed();
	}

	@Override
	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
		listener.adFailed(errorCode);
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params) {
		listener.adClicked();
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial ad) {
		listener.adReceived();
	}

	/**
	 * Leaving the application has no AdBoost counterpart and is ignored.
	 */
	@Override
	public void onLeaveApplication(IMInterstitial ad) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial ad) {
		listener.adShown();
	}
}
