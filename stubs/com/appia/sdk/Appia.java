// Stand-in for the Appia SDK's Appia: banners, interstitials and the app wall as placeholders; user data would go to the ad server.
package com.appia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import standin.AdPlaceholder;

public class Appia {
	public enum WallDisplayType {
		FULL_SCREEN,
		POPUP
	}

	private static Appia instance;

	private final Context context;
	private int siteId;

	private Appia(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Appia getAppia(Context context) {
		if (instance == null) {
			instance = new Appia(context);
		}
		return instance;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public Context getContext() {
		return context;
	}

	public void sendUserData(Context context, UserData userData) {
	}

	public BannerAdResult getBannerAd(Activity activity, AdParameters params, BannerAdSize size) {
		return new BannerAdResult(activity, size, params.hasPlacement());
	}

	/** Shows the ad as a placeholder dialog when the request carries a placement id. */
	public void displayInterstitial(Context context, AdParameters params, BannerAdSize size) {
		if (params.hasPlacement()) {
			show(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		} else {
			Log.w("Appia", "No ad: no placement id");
		}
	}

	/** Shows the app wall of the site as a placeholder dialog, full screen or as a popup. */
	public void displayWall(Context context, WallDisplayType type) {
		if (siteId == 0) {
			Log.w("Appia", "No app wall: no site id");
			return;
		}
		show(context, type == WallDisplayType.FULL_SCREEN ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : 0);
	}

	private static void show(Context context, int theme) {
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(new AdPlaceholder(context));
		dialog.show();
	}
}
