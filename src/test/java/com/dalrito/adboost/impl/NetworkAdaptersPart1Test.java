package com.dalrito.adboost.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.AdView;
import com.dalrito.adboost.Recorder;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.sdk.SdkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * AdMob, InMobi, Millennial Media, Inneractive, MdotM and AdBuddiz, each through the ad SDK's
 * public Interstitial and AdView and its own adapter, in an Activity.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NetworkAdaptersPart1Test {

	@Parameters(name = "{0}")
	public static Collection<Object[]> networks() {
		return Arrays.asList(new Object[][] {
				{ AdNet.AdMob, true },
				{ AdNet.InMobi, true },
				{ AdNet.MMedia, true },
				{ AdNet.Inneractive, true },
				{ AdNet.MdotM, true },
				{ AdNet.AdBuddiz, false },
		});
	}

	private final AdNet adNet;
	private final boolean hasBanner;
	private Activity activity;
	private final Recorder listener = new Recorder();
	private final List<String> events = listener.events;

	public NetworkAdaptersPart1Test(AdNet adNet, boolean hasBanner) {
		this.adNet = adNet;
		this.hasBanner = hasBanner;
	}

	@Before
	public void startActivity() throws Exception {
		newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AdBoost.appStarted(activity, "app-key");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/**
	 * A load makes a network's tracker even when it gets no fill. A process keeps it for its next
	 * show, but Robolectric gives each test a new Application, which that tracker doesn't watch.
	 */
	static void newProcess() throws Exception {
		Field trackers = InterstitialTracker.class.getDeclaredField("instances");
		trackers.setAccessible(true);
		((Map<?, ?>) trackers.get(null)).clear();
	}

	private static void answer() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The set-up calls a network has: its static initializer and its test mode. */
	private void initAndTestMode() {
		switch (adNet) {
		case InMobi:
			AdBoost.initAdNet(adNet, activity, "inmobi-account");
			break;
		case MMedia:
			AdBoost.initAdNet(adNet, activity);
			break;
		case AdBuddiz:
			AdBoost.initAdNet(adNet, "adbuddiz-publisher");
			AdBoost.enableTestMode(adNet);
			break;
		case AdMob:
		case MdotM:
			AdBoost.enableTestMode(adNet);
			break;
		default:
		}
	}

	@Test
	public void interstitialLoadsShowsAndIsDismissed() throws Exception {
		initAndTestMode();
		Interstitial interstitial = new Interstitial(activity, adNet, "unit-1");
		interstitial.setListener(listener);
		interstitial.loadAd();
		answer();
		assertEquals(Arrays.asList("received"), events);
		assertTrue(interstitial.isReady());

		interstitial.show();
		answer();
		Recorder.closeAdActivity();
		assertEquals(Arrays.asList("received", "shown", "dismissed"), events);
		assertFalse(interstitial.isReady());
		assertViewReported(activity, adNet);
	}

	/**
	 * Two seconds after the ad's activity resumed, its view is reported to the SDK's service (RT
	 * 1; Millennial Media's overlay also reports as RT 3 when it stops).
	 */
	static void assertViewReported(Activity activity, AdNet adNet) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent report;
		do {
			report = shadowOf(activity.getApplication()).getNextStartedService();
		} while (report.getIntExtra("RT", 0) != 1);
		assertEquals(SdkService.class.getName(), report.getComponent().getClassName());
		assertEquals(adNet.name(), report.getStringExtra("AN"));
		assertEquals(AdRequests.AdType.INTERSTITIAL.code, report.getIntExtra("AT", 0));
		assertTrue(report.getBooleanExtra("IP", false));
	}

	@Test
	public void bannerFillsAndShowsInTheLayout() {
		if (!hasBanner) {
			assertFalse(AdView.supports(adNet));
			return;
		}
		AdView banner = new AdView(activity, adNet, "unit-1");
		banner.setAdSize(AdSize.W320H50);
		banner.setListener(listener);
		activity.setContentView(banner);
		banner.loadAd();
		answer();
		assertEquals(Arrays.asList("received"), events);
		assertEquals(1, banner.getChildCount());
		View adView = banner.getChildAt(0);
		assertSame(banner, adView.getParent());
		assertTrue(adView.isShown());
	}

	@Test
	public void requestWithoutAnIdGetsNoFill() {
		if (adNet == AdNet.AdBuddiz) {
			// The publisher key is set once per process, so here no fill is a show with nothing
			// cached.
			Interstitial interstitial = new Interstitial(activity, adNet, "adbuddiz-publisher");
			interstitial.setListener(listener);
			interstitial.show();
			answer();
			assertEquals(Arrays.asList("failed"), events);
			return;
		}
		Interstitial interstitial = new Interstitial(activity, adNet, null);
		interstitial.setListener(listener);
		interstitial.loadAd();
		answer();
		assertEquals(Arrays.asList("failed"), events);
		assertFalse(interstitial.isReady());

		AdView banner = new AdView(activity, adNet, null);
		banner.setListener(listener);
		activity.setContentView(banner);
		banner.loadAd();
		answer();
		assertEquals(Arrays.asList("failed", "failed"), events);
	}
}
