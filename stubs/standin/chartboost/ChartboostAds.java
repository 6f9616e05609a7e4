/*
 * Stand-in for the Chartboost ad SDK (no network's own code, just what ChartboostInterstitial
 * calls): one interstitial at a time, process-wide. A request fills once init was given an app id
 * and signature, and reports on the main looper; presenting reports presented, then closed.
 */
package standin.chartboost;

import standin.AdPlaceholder;

public class ChartboostAds {
	private static String appId;
	private static String appSignature;
	private static ChartboostEvents events;
	private static boolean ready;

	public static void init(String appId, String appSignature) {
		ChartboostAds.appId = appId;
		ChartboostAds.appSignature = appSignature;
	}

	public static void setEvents(ChartboostEvents events) {
		ChartboostAds.events = events;
	}

	public static void requestInterstitial() {
		final boolean filled = appId != null && appId.length() > 0
				&& appSignature != null && appSignature.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				ready = filled;
				if (events == null) {
					return;
				}
				if (filled) {
					events.interstitialReady();
				} else {
					events.interstitialUnavailable("no fill");
				}
			}
		});
	}

	public static boolean isInterstitialReady() {
		return ready;
	}

	public static void presentInterstitial() {
		if (!ready) {
			return;
		}
		ready = false;
		// Both events fire back to back with nothing shown, unlike Chartboost, which reports
		// closed only after the user shuts the ad.
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (events != null) {
					events.interstitialPresented();
					events.interstitialClosed();
				}
			}
		});
	}
}
