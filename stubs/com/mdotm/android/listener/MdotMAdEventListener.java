// Stand-in for the MdotM SDK's MdotMAdEventListener.
package com.mdotm.android.listener;

public interface MdotMAdEventListener {
	void onReceiveBannerAd();

	void onFailedToReceiveBannerAd();

	void onFailedToReceiveInterstitialAd();

	void onBannerAdClick();

	void onInterstitialAdClick();

	void onDismissScreen();

	void onInterstitialDismiss();

	void onLeaveApplicationFromBanner();

	void onLeaveApplicationFromInterstitial();

	void onReceiveInterstitialAd();

	void willShowInterstitial();

	void didShowInterstitial();
}
