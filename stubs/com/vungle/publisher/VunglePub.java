// Stand-in for the Vungle SDK's VunglePub: init with an app id caches an ad; playAd starts and ends it, then caches the next.
package com.vungle.publisher;

import android.content.Context;

import standin.AdPlaceholder;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();

	private final AdConfig globalAdConfig = new AdConfig();
	private final Demographic demographic = new Demographic();
	private EventListener listener;
	private String appId;
	private boolean cached;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
		cacheAd();
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public Demographic getDemographic() {
		return demographic;
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public boolean isCachedAdAvailable() {
		return cached;
	}

	public void playAd() {
		final boolean played = cached;
		cached = false;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (played) {
					listener.onAdStart();
					// The stand-in plays no video, so no view counts as successful.
					listener.onAdEnd(false);
				} else {
					listener.onAdUnavailable("No cached ad");
				}
			}
		});
		if (played) {
			cacheAd();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** An ad is cached only for an app id; there is nothing to report otherwise until playAd. */
	private void cacheAd() {
		if (appId == null || appId.length() == 0) {
			return;
		}
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				cached = true;
				if (listener != null) {
					listener.onCachedAdAvailable();
				}
			}
		});
	}
}
