// Stand-in for the MdotM SDK's MdotMInterstitial: fills when the request has an app key; show shows it in InterstitialActivity.
package com.mdotm.android.view;

import android.app.Activity;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

import standin.AdPlaceholder;
import standin.AdScreen;

public class MdotMInterstitial {
	public boolean isInterstitialReady;
	private MdotMAdEventListener listener;

	public MdotMInterstitial(Activity activity) {
	}

	public void setStyle(int style) {
	}

	public void loadInterstitial(final MdotMAdEventListener listener, MdotMAdRequest request) {
		this.listener = listener;
		final boolean filled = request.getAppKey() != null && request.getAppKey().length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				isInterstitialReady = filled;
				if (filled) {
					listener.onReceiveInterstitialAd();
				} else {
					listener.onFailedToReceiveInterstitialAd();
				}
			}
		});
	}

	public void showInterstitial(Activity activity) {
		if (!isInterstitialReady) {
			return;
		}
		isInterstitialReady = false;
		final MdotMAdEventListener shown = listener;
		AdScreen.show(activity, InterstitialActivity.class, shown::didShowInterstitial, shown::onInterstitialDismiss);
	}
}
