// Stand-in for the AirPush SDK's listeners and ad types, bound by AirPushFactory through reflection.
package com.airpush.sdk;

public interface AdListener {
	void onAdCached();

	void onAdError(String message);

	void onSDKIntegrationError(String message);

	void onSmartWallAdClosed();

	void onSmartWallAdShowing();

	/** Listener of the banner AdView. */
	interface MraidAdListener {
		void onAdLoadedListener();

		void onErrorListener(String message);

		void onAdClickListener();

		void noAdAvailableListener();

		void onAdExpandedListner();

		void onAdLoadingListener();

		void onCloseListener();
	}

	enum AdType {
		smartwall,
		overlay,
		appwall,
		landing_page,
		interstitial,
		video
	}
}
