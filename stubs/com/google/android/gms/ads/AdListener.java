// Stand-in for the Google Mobile Ads (AdMob) SDK's AdListener: callbacks an app overrides; all empty here.
package com.google.android.gms.ads;

public class AdListener {

	public AdListener() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
