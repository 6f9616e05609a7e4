// Stand-in for the Google Mobile Ads (AdMob) SDK's AdActivity, in which an interstitial shows: the shared placeholder; opened when it comes up, closed when it goes away (back closes it).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

import standin.AdPlaceholder;

public class AdActivity extends Activity {
	/** The listener of the interstitial that InterstitialAd.show hands on. */
	static AdListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new AdPlaceholder(this));
		if (listener != null) {
			listener.onAdOpened();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
