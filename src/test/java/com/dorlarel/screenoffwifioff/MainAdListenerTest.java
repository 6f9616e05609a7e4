/*
 * Checks the interstitial fallback in MainActivity under Robolectric: after adFailed,
 * adBoostFailed is set and a Google InterstitialAd is created, and running one main-looper task
 * lets that ad load and show. The show is seen through Recorder.closeAdActivity, which the test
 * expects to give the class name of the activity started for the ad.
 */
package com.dorlarel.screenoffwifioff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrito.adboost.Recorder;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MainActivity's ad listener: when the ad SDK's interstitial fails, the app's own Google
 * interstitial is loaded and shown as soon as it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAdListenerTest {

	@Test
	public void failedAdFallsBackToTheGoogleInterstitialWhichShowsOnceLoaded() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Runs the tasks that setup posted before the listener is called.
		shadowOf(Looper.getMainLooper()).idle();

		new MainAdListener(main).adFailed("no fill");
		assertTrue(main.adBoostFailed);
		InterstitialAd fallback = main.interstitialAd;
		assertNotNull(fallback);

		// Answers the load; the listener set after loadAd shows the ad at once, which uses it up.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(fallback.isLoaded());
		// The ad was loaded: its show has started the ad's activity.
		assertEquals(AdActivity.class.getName(), Recorder.closeAdActivity());
	}
}
