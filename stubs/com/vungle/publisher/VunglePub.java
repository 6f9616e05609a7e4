// Stand-in for the Vungle SDK's VunglePub: init with an app id caches an ad; playAd plays it in InterstitialActivity, and once it ends caches the next.
package com.vungle.publisher;

import android.content.Context;

import standin.AdPlaceholder;
import standin.AdScreen;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();

	private final AdConfig globalAdConfig = new AdConfig();
	private final Demographic demographic = new Demographic();
	private EventListener listener;
	private Context context;
	private String appId;
	private boolean cached;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.context = context.getApplicationContext();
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
		if (cached) {
			cached = false;
			final EventListener shown = listener;
			AdScreen.show(context, InterstitialActivity.class, () -> {
				if (shown != null) shown.onAdStart();
			}, () -> {
				// The stand-in plays no video, so no view counts as successful.
				if (shown != null) shown.onAdEnd(false);
				cacheAd();
			});
			return;
		}
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdUnavailable("No cached ad");
				}
			}
		});
	}

	/**
	 * These are empty in this stub, unlike Vungle's onResume and onPause, which the app calls so
	 * the SDK can follow its activity's lifecycle.
	 */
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
