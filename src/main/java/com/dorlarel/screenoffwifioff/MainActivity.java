/*
 * Sets the layout, then in order tells the ad SDK the app has started, builds the tabs, starts
 * ScreenStateService and begins loading an interstitial whose events go to MainAdListener.
 * appStarted here is paired with appClosed in onDestroy.
 */
package com.dorlarel.screenoffwifioff;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.Interstitial;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: the Wi-Fi and Data tabs, the ad SDK's session and interstitial, the background
 * service, and a menu entry for the preferences.
 */
public class MainActivity extends TabActivity {

	/**
	 * MainAdListener reads and sets these: the ad SDK's interstitial, the Google interstitial that
	 * replaces it when it fails, and whether it failed.
	 */
	Interstitial adBoostInterstitial;
	InterstitialAd interstitialAd;
	boolean adBoostFailed = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main);

		AdBoost.appStarted(this, this.getResources().getString(R.string.adboost_app_key));

		TabConfigurator.create().configure(this, this);

		// Starting a service that is already running creates no second instance; its onCreate runs
		// only the first time.
		this.startService(new Intent(this, ScreenStateService.class));

		this.adBoostInterstitial = new Interstitial(this);
		// The listener is set before loadAd, so no ad event arrives without a handler.
		this.adBoostInterstitial.setListener(new MainAdListener(this));
		this.adBoostInterstitial.loadAd();
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy, while the activity is still a valid context.
		AdBoost.appClosed(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Menu.FIRST is the item id that onOptionsItemSelected matches.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			this.startActivity(new Intent(this, PrefsActivity.class));
			return true;
		}
		// Any other item falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

}
