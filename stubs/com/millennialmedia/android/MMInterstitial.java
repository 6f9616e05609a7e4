// Stand-in for the Millennial Media SDK's MMInterstitial: fills when it has an apid; display launches the overlay in OverlayActivity.
package com.millennialmedia.android;

import android.app.Activity;

import standin.AdPlaceholder;
import standin.AdScreen;

public class MMInterstitial implements MMAd {
	private final Activity activity;
	private String apid;
	private RequestListener listener;
	private boolean available;

	public MMInterstitial(Activity activity) {
		this.activity = activity;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void fetch() {
		final boolean filled = apid != null && apid.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				available = filled;
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.requestCompleted(MMInterstitial.this);
				} else {
					listener.requestFailed(MMInterstitial.this, new MMException("no ad"));
				}
			}
		});
	}

	public boolean isAdAvailable() {
		return available;
	}

	public void display() {
		if (!available) {
			return;
		}
		available = false;
		final RequestListener shown = listener;
		AdScreen.show(activity, OverlayActivity.class, () -> {
			if (shown != null) shown.MMAdOverlayLaunched(this);
		}, () -> {
			if (shown != null) shown.MMAdOverlayClosed(this);
		});
	}
}
