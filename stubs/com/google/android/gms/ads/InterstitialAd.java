// Stand-in for the Google Mobile Ads (AdMob) SDK's InterstitialAd: fills when it has an ad unit id; show opens it in AdActivity.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdPlaceholder;
import standin.AdScreen;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fills on any non-empty ad unit id; the SDK throws IllegalStateException if loadAd comes
		// before setAdUnitId.
		final boolean filled = adUnitId != null && adUnitId.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				loaded = filled;
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		final AdListener shown = listener;
		AdScreen.show(context, AdActivity.class, () -> {
			if (shown != null) shown.onAdOpened();
		}, () -> {
			if (shown != null) shown.onAdClosed();
		});
	}
}
