/*
 * Adapts the InMobi banner listener callbacks to an AdBoost IAdListener by forwarding each banner
 * event to the matching listener method. Interaction becomes a click, a failed request becomes
 * adFailed with the InMobi error code, and a shown or dismissed banner screen becomes adShown or
 * adDismissed.
 */
package com.dalrito.adboost.impl.inmobi;

import com.dalrito.adboost.IAdListener;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

class BannerListener implements IMBannerListener {

	private IAdListener listener;
	
	public BannerListener(IAdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onBannerInteraction(IMBanner banner, Map<String, String> params) {
		listener.adClicked();
	}

	@Override
	public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
		listener.adFailed(errorCode);
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner banner) {
		listener.adReceived();
	}

	@Override
	public void onDismissBannerScreen(IMBanner banner) {
		listener.adDismissed();
	}

	/**
	 * Leaving the application has no AdBoost counterpart, so nothing reaches the listener.
	 */
	@Override
	public void onLeaveApplication(IMBanner banner) {
	}

	@Override
	public void onShowBannerScreen(IMBanner banner) {
		listener.adShown();
	}
}
