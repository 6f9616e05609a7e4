// Stand-in for the InMobi SDK's IMInterstitial: fills when it has an app id; show opens the screen in com.inmobi.androidsdk.InterstitialActivity.
package com.inmobi.monetization;

import android.app.Activity;

import com.inmobi.androidsdk.InterstitialActivity;

import standin.AdPlaceholder;
import standin.AdScreen;

public class IMInterstitial {

	public enum AdMode {
		APP_GALLERY
	}

	public enum State {
		INIT,
		READY
	}

	private final Activity activity;
	private final String appId;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void setMode(AdMode mode) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		final boolean filled = appId != null && appId.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				state = filled ? State.READY : State.INIT;
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.onInterstitialLoaded(IMInterstitial.this);
				} else {
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NO_FILL);
				}
			}
		});
	}

	public State getState() {
		return state;
	}

	public void show() {
		if (state != State.READY) {
			return;
		}
		state = State.INIT;
		final IMInterstitialListener shown = listener;
		AdScreen.show(activity, InterstitialActivity.class, () -> {
			if (shown != null) shown.onShowInterstitialScreen(this);
		}, () -> {
			if (shown != null) shown.onDismissInterstitialScreen(this);
		});
	}
}
