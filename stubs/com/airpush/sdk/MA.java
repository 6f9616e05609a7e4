// Stand-in for the AirPush SDK's interstitial ads (class MA): each call caches one ad type; showCachedAd shows it and closes.
package com.airpush.sdk;

import android.app.Activity;

import standin.AdPlaceholder;

public class MA {
	private final AdListener listener;
	private AdListener.AdType cached;

	public MA(Activity activity, AdListener listener, boolean autoDismiss) {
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

	/** The app key lives in the manifest, so every request fills. */
	private void cache(final AdListener.AdType type) {
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				cached = type;
				listener.onAdCached();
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
