// Stand-in for the Inneractive SDK's InneractiveInterstitialView: fills when it has an app id; showAd shows it in InterstitialActivity.
package com.inneractive.api.ads.sdk;

import android.app.Activity;

import standin.AdScreen;

public class InneractiveInterstitialView extends InneractiveAdView {

	public interface InneractiveInterstitialAdListener {
		void inneractiveAdWillOpenExternalApp(InneractiveAdView view);

		void inneractiveDefaultInterstitialLoaded(InneractiveInterstitialView view);

		void inneractiveInternalBrowserDismissed(InneractiveAdView view);

		void inneractiveInterstitialClicked(InneractiveInterstitialView view);

		void inneractiveInterstitialDismissed(InneractiveInterstitialView view);

		void inneractiveInterstitialFailed(InneractiveInterstitialView view, InneractiveErrorCode errorCode);

		void inneractiveInterstitialLoaded(InneractiveInterstitialView view);

		void inneractiveInterstitialShown(InneractiveInterstitialView view);
	}

	private InneractiveInterstitialAdListener listener;
	private boolean ready;

	public InneractiveInterstitialView(Activity activity, String appId) {
		super(activity, appId, AdType.Interstitial);
	}

	public void setInterstitialAdListener(InneractiveInterstitialAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		onMainLooper(new Runnable() {
			public void run() {
				ready = fills;
				if (listener == null) {
					return;
				}
				if (fills) {
					listener.inneractiveInterstitialLoaded(InneractiveInterstitialView.this);
				} else {
					listener.inneractiveInterstitialFailed(InneractiveInterstitialView.this, InneractiveErrorCode.NO_FILL);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) {
			return;
		}
		ready = false;
		final InneractiveInterstitialAdListener shown = listener;
		AdScreen.show(getContext(), InterstitialActivity.class, () -> {
			if (shown != null) shown.inneractiveInterstitialShown(this);
		}, () -> {
			if (shown != null) shown.inneractiveInterstitialDismissed(this);
		});
	}

	@Override
	public void destroy() {
		super.destroy();
		listener = null;
		ready = false;
	}
}
