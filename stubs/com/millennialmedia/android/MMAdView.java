// Stand-in for the Millennial Media SDK's MMAdView: a placeholder banner of the set size in dp that fills when it has an apid.
package com.millennialmedia.android;

import android.content.Context;

import standin.AdPlaceholder;

public class MMAdView extends AdPlaceholder implements MMAd {
	private String apid;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
		setMinimumWidth(Math.round(width * getResources().getDisplayMetrics().density));
	}

	public void setHeight(int height) {
		setMinimumHeight(Math.round(height * getResources().getDisplayMetrics().density));
	}

	public void getAd() {
		final boolean filled = apid != null && apid.length() > 0;
		onMainLooper(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.requestCompleted(MMAdView.this);
				} else {
					listener.requestFailed(MMAdView.this, new MMException("no ad"));
				}
			}
		});
	}
}
