// Stand-in for the LeadBolt SDK's AdController: fills when it has an ad unit id; loadAd shows the ad, which then closes.
package com.leadbolt.sdk;

import android.content.Context;

import standin.AdPlaceholder;

public class AdController {
	private final String adUnitId;
	private final AdListener listener;
	private boolean loaded;

	public AdController(Context context, String adUnitId, AdListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	private boolean fills() {
		return adUnitId != null && adUnitId.length() > 0;
	}

	public void loadAdToCache() {
		final boolean filled = fills();
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				loaded = filled;
				if (filled) {
					listener.onAdCached();
				} else {
					listener.onAdFailed();
				}
			}
		});
	}

	public boolean getOnAdLoaded() {
		return loaded;
	}

	/** Shows the cached ad, or loads one and shows it. */
	public void loadAd() {
		final boolean filled = loaded || fills();
		loaded = false;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (filled) {
					listener.onAdLoaded();
					listener.onAdClosed();
				} else {
					listener.onAdFailed();
				}
			}
		});
	}

	public void destroyAd() {
		loaded = false;
	}
}
