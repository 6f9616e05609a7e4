// Stand-in for the RevMob SDK's banner: a placeholder view; a() loads an ad, which then shows.
package com.revmob.ads.banner;

import android.app.Activity;

import standin.AdPlaceholder;
import unnamed.ac;

public class RevMobBanner extends AdPlaceholder {
	private final ac listener;

	public RevMobBanner(Activity activity, ac listener) {
		super(activity);
		this.listener = listener;
	}

	public void a() {
		onMainLooper(new Runnable() {
			public void run() {
				listener.onRevMobAdReceived();
				listener.onRevMobAdDisplayed();
			}
		});
	}
}
