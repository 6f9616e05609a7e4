// Stand-in for the AirPush SDK's interstitial ads (class MA): each call caches one ad type when the app's key is in the manifest; showCachedAd shows it and closes.
package com.airpush.sdk;

import android.app.Activity;

import standin.AdPlaceholder;

public class MA {
	/** The manifest meta-data entry that holds the app's key, which every ad request carries. */
	public static final String APP_KEY = "standin.airpush.app_key";

	private final Activity activity;
	private final AdListener listener;
	private AdListener.AdType cached;

	public MA(Activity activity, AdListener listener, boolean autoDismiss) {
		this.activity = activity;
		this.listener = listener;
	}

	public void callSmartWallAd() {
		cache(AdListener.AdType.smartwall);
	}

	public void callOverlayAd() {
		cache(AdListener.AdType.overlay);
	}

	public void callAppWall() {
		cache(AdListener.AdType.appwall);
	}

	public void callLandingPageAd() {
		cache(AdListener.AdType.landing_page);
	}

	public void displayRichMediaInterstitialAd() {
		cache(AdListener.AdType.interstitial);
	}

	public void callVideoAd() {
		cache(AdListener.AdType.video);
	}

	/** The request fills only when the manifest holds the app's key. */
	private void cache(final AdListener.AdType type) {
		final boolean filled = AdPlaceholder.manifestKey(activity, APP_KEY) != null;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (filled) {
					cached = type;
					listener.onAdCached();
				} else {
					listener.onSDKIntegrationError("No app key in the manifest");
				}
			}
		});
	}

	public void showCachedAd(Activity activity, final AdListener.AdType type) {
		final boolean shown = type != null && type == cached;
		if (shown) {
			cached = null;
		}
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (shown) {
					listener.onSmartWallAdShowing();
					listener.onSmartWallAdClosed();
				} else {
					listener.onAdError("No " + type + " ad cached");
				}
			}
		});
	}
}
