/*
 * Translates MdotM banner and interstitial callbacks into IAdListener calls. Receive, fail, click,
 * interstitial dismiss and did-show are forwarded; the other events are ignored.
 */
package com.dalrito.adboost.impl.mdotm;

import com.dalrito.adboost.IAdListener;
import com.mdotm.android.listener.MdotMAdEventListener;

class MdotMListenerAdapter implements MdotMAdEventListener {
	
	private IAdListener listener;

	public MdotMListenerAdapter(IAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceiveBannerAd() {
		listener.adReceived();
	}

	@Override
	public void onFailedToReceiveBannerAd() {
		// The MdotM callback carries no error detail, so the failure reason is null.
		listener.adFailed(null);
	}

	@Override
	public void onFailedToReceiveInterstitialAd() {
		listener.adFailed(null);
	}

	@Override
	public void onBannerAdClick() {
		listener.adClicked();
	}

	@Override
	public void onInterstitialAdClick() {
		listener.adClicked();
	}

	/**
	 * Only the interstitial dismiss callback reports adDismissed; this screen-dismiss event is
	 * dropped.
	 */
	@Override
	public void onDismissScreen() {
		/* no op */
	}

	@Override
	public void onInterstitialDismiss() {
		listener.adDismissed();
	}

	@Override
	public void onLeaveApplicationFromBanner() {
		/* no op */
	}

	@Override
	public void onLeaveApplicationFromInterstitial() {
		/* no op */
	}

	@Override
	public void onReceiveInterstitialAd() {
		listener.adReceived();
	}

	@Override
	public void willShowInterstitial() {
		/* no op */
	}

	@Override
	public void didShowInterstitial() {
		listener.adShown();
	}

}
