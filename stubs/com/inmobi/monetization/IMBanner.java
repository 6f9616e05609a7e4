// Stand-in for the InMobi SDK's IMBanner: a placeholder banner that fills when it has an app id.
package com.inmobi.monetization;

import android.content.Context;

import standin.AdPlaceholder;

public class IMBanner extends AdPlaceholder {
	private String appId;
	private IMBannerListener listener;

	public IMBanner(Context context, String appId) {
		super(context);
		this.appId = appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void setAdSize(int adSize) {
	}

	public void loadBanner() {
		final boolean filled = appId != null && appId.length() > 0;
		onMainLooper(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.onBannerRequestSucceeded(IMBanner.this);
				} else {
					listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
