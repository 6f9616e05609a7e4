// Stand-in for the LeadBolt SDK's ad listener, bound by InterstitialSdkBridge through reflection.
package com.leadbolt.sdk;

public interface AdListener {
	void onAdLoaded();

	void onAdFailed();

	void onAdClicked();

	void onAdClosed();

	void onAdCached();

	void onAdPaused();

	void onAdCompleted();

	void onAdAlreadyCompleted();

	void onAdProgress();

	void onAdResumed();
}
