// Stand-in for the Google Mobile Ads (AdMob) SDK's banner AdView: a frame around a placeholder, filled when it has an ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

/** A frame, so that a background the app gives it leaves the placeholder inside showing. */
public class AdView extends FrameLayout {
	private final AdPlaceholder placeholder;
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		placeholder = new AdPlaceholder(context);
		addView(placeholder);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		placeholder.setMinimumWidth(Math.round(adSize.width * density));
		placeholder.setMinimumHeight(Math.round(adSize.height * density));
	}

	public void loadAd(AdRequest request) {
		// Fills on any non-empty ad unit id; the SDK throws IllegalStateException if loadAd comes
		// before setAdUnitId and setAdSize.
		final boolean filled = adUnitId != null && adUnitId.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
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
