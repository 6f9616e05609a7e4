// Stand-in for the MdotM SDK's MdotMAdView: a placeholder banner that fills when the request has an app key.
package com.mdotm.android.view;

import android.content.Context;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

import standin.AdPlaceholder;

public class MdotMAdView extends AdPlaceholder {

	public MdotMAdView(Context context) {
		super(context);
	}

	public void loadBannerAd(final MdotMAdEventListener listener, MdotMAdRequest request) {
		final boolean filled = request.getAppKey() != null && request.getAppKey().length() > 0;
		onMainLooper(new Runnable() {
			public void run() {
				if (filled) {
					listener.onReceiveBannerAd();
				} else {
					listener.onFailedToReceiveBannerAd();
				}
			}
		});
	}
}
