// Stand-in for the RevMob SDK's fullscreen ad (obfuscated name d): a() loads as the popup does, b() shows it in FullscreenActivity.
package com.revmob.ads.fullscreen;

import android.app.Activity;

import standin.AdScreen;
import unnamed.ac;
import unnamed.av;

public class d extends av {
	public d(Activity activity, ac listener) {
		super(activity, listener);
	}

	@Override
	protected void show(ac listener) {
		AdScreen.show(activity, FullscreenActivity.class, listener::onRevMobAdDisplayed, listener::onRevMobAdDismiss);
	}
}
