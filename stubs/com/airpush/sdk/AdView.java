// Stand-in for the AirPush SDK's banner AdView: a placeholder that requests its ad when created and fills when it has a slot and the app's key is in the manifest.
package com.airpush.sdk;

import android.app.Activity;

import standin.AdPlaceholder;

public class AdView extends AdPlaceholder {
	private AdListener.MraidAdListener listener;

	public AdView(Activity activity, String slot, String adType, boolean testMode, boolean adClear, String animation) {
		super(activity);
		final boolean filled = slot != null && slot.length() > 0 && manifestKey(activity, MA.APP_KEY) != null;
		onMainLooper(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.onAdLoadedListener();
				} else {
					listener.noAdAvailableListener();
				}
			}
		});
	}

	public void setAdListener(AdListener.MraidAdListener listener) {
		this.listener = listener;
	}
}
