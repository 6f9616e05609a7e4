// Stand-in for the AdBuddiz SDK's AdBuddiz: caching fills once a publisher key is set; showAd shows it in InterstitialActivity.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

import standin.AdPlaceholder;
import standin.AdScreen;

public class AdBuddiz {
	private static String publisherKey;
	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String key) {
		publisherKey = key;
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	/**
	 * Empty here; the SDK switches to test ads.
	 */
	public static void setTestModeActive() {
	}

	public static String getVersion() {
		// Fixed here; the SDK returns its own version string.
		return "stand-in";
	}

	public static void cacheAds(Activity activity) {
		final boolean filled = publisherKey != null && publisherKey.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				cached = filled;
				if (delegate == null) {
					return;
				}
				if (filled) {
					delegate.didCacheAd();
				} else {
					delegate.didFailToShowAd(AdBuddizError.NO_FILL);
				}
			}
		});
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if (cached) {
			cached = false;
			final AdBuddizDelegate shown = delegate;
			AdScreen.show(activity, InterstitialActivity.class, () -> {
				if (shown != null) shown.didShowAd();
			}, () -> {
				if (shown != null) shown.didHideAd();
			});
			return;
		}
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (delegate != null) {
					delegate.didFailToShowAd(AdBuddizError.NO_FILL);
				}
			}
		});
	}
}
