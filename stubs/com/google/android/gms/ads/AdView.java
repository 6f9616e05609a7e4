// Stand-in for the Google Mobile Ads (AdMob) SDK's banner AdView: a placeholder that fills when it has an ad unit id.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdPlaceholder;

public class AdView extends AdPlaceholder {
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(adSize.width * density));
		setMinimumHeight(Math.round(adSize.height * density));
	}

	public void loadAd(AdRequest request) {
		final boolean filled = adUnitId != null && adUnitId.length() > 0;
		onMainLooper(new Runnable() {
			public void run() {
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

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}
}
