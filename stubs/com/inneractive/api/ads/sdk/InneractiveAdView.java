// Stand-in for the Inneractive SDK's InneractiveAdView: a placeholder banner that fills when it has an app id.
package com.inneractive.api.ads.sdk;

import android.content.Context;

import standin.AdPlaceholder;

public class InneractiveAdView extends AdPlaceholder {

	public enum AdType {
		Banner,
		Interstitial
	}

	public enum Gender {
		MALE,
		FEMALE
	}

	public enum InneractiveErrorCode {
		NO_FILL
	}

	public interface InneractiveBannerAdListener {
		void inneractiveAdWillOpenExternalApp(InneractiveAdView view);

		void inneractiveBannerClicked(InneractiveAdView view);

		void inneractiveBannerCollapsed(InneractiveAdView view);

		void inneractiveBannerExpanded(InneractiveAdView view);

		void inneractiveBannerFailed(InneractiveAdView view, InneractiveErrorCode errorCode);

		void inneractiveBannerLoaded(InneractiveAdView view);

		void inneractiveBannerResized(InneractiveAdView view);

		void inneractiveDefaultBannerLoaded(InneractiveAdView view);

		void inneractiveInternalBrowserDismissed(InneractiveAdView view);
	}

	/** Whether a request from this view fills: it does when the view has an app id. */
	final boolean fills;
	private InneractiveBannerAdListener listener;

	public InneractiveAdView(Context context, String appId, AdType adType) {
		super(context);
		fills = appId != null && appId.length() > 0;
	}

	public void setBannerAdListener(InneractiveBannerAdListener listener) {
		this.listener = listener;
	}

	public void setGender(Gender gender) {
	}

	public void setAge(int age) {
	}

	public void loadAd() {
		onMainLooper(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (fills) {
					listener.inneractiveBannerLoaded(InneractiveAdView.this);
				} else {
					listener.inneractiveBannerFailed(InneractiveAdView.this, InneractiveErrorCode.NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
