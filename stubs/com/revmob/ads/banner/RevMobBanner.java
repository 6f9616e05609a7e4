// Stand-in for the RevMob SDK's banner: a placeholder view; a() loads an ad, which shows when the app's id is in the manifest.
package com.revmob.ads.banner;

import android.app.Activity;

import standin.AdPlaceholder;
import unnamed.ab;
import unnamed.ac;

public class RevMobBanner extends AdPlaceholder {
	private final ac listener;

	public RevMobBanner(Activity activity, ac listener) {
		super(activity);
		this.listener = listener;
	}

	public void a() {
		final boolean filled = manifestKey(getContext(), ab.APP_ID) != null;
		onMainLooper(new Runnable() {
			public void run() {
				if (filled) {
					listener.onRevMobAdReceived();
					listener.onRevMobAdDisplayed();
				} else {
					listener.onRevMobAdNotReceived("No app id in the manifest");
				}
			}
		});
	}
}
