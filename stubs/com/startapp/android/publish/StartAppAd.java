// Stand-in for the StartApp SDK's interstitial: fills when the SDK was initialized with an app id; showAd displays it in InterstitialActivity.
package com.startapp.android.publish;

import android.app.Activity;

import com.startapp.android.publish.model.AdPreferences;

import standin.AdPlaceholder;
import standin.AdScreen;

public class StartAppAd extends Ad {
	public enum AdMode {
		AUTOMATIC,
		FULLPAGE,
		OFFERWALL,
		OVERLAY
	}

	private final Activity activity;
	private boolean ready;

	public StartAppAd(Activity activity) {
		this.activity = activity;
	}

	public void loadAd(AdMode mode, AdPreferences prefs, final AdEventListener listener) {
		// Mode and prefs are ignored in this stub, while StartApp's loadAd requests an ad of that
		// mode with those preferences.
		final boolean filled = StartAppSDK.hasAppId();
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				ready = filled;
				if (filled) {
					listener.onReceiveAd(StartAppAd.this);
				} else {
					listener.onFailedToReceiveAd(StartAppAd.this);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd(final AdDisplayListener listener) {
		if (!ready) {
			return;
		}
		ready = false;
		AdScreen.show(activity, InterstitialActivity.class, () -> listener.adDisplayed(this), () -> listener.adHidden(this));
	}
}
