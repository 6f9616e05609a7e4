/*
 * Runs every ad network through the public Interstitial and AdView in a visible activity, one set
 * of parameters per row of networks. Each test resets the interstitial trackers, starts the app
 * with a key, and sets a fixed ANDROID_ID. initAndTestMode makes each network's setup calls and
 * checks that none of its test modes is ignored. Interstitials are loaded, shown, closed with
 * Recorder and checked for their view report; banners are checked for events and placement; and
 * the no-fill test removes the ad unit or the manifest key. The DexFile shadow lets the SDK's
 * class scan find the compiled classes.
 */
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

import dalvik.system.DexFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Each ad network through the ad SDK's public Interstitial and AdView and its own adapter, in an
 * Activity.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = NetworkAdaptersTest.ShadowAppDexFile.class)
public class NetworkAdaptersTest {

	/**
	 * Robolectric's own ShadowDexFile leaves the class list of the app's dex to a native call that
	 * answers null; on a device it lists the classes the APK holds, which here are the compiled
	 * app classes.
	 */
	@Implements(DexFile.class)
	public static class ShadowAppDexFile {
		@Implementation
		protected static String[] getClassNameList(Object cookie) throws Exception {
			// The class file's location anchors the walk to the compiled main classes.
			URL own = AdBoost.class.getResource("AdBoost.class");
			// Four parents up from com/dalrito/adboost/AdBoost.class: adboost, dalrito, com, and
			// then the classes root.
			Path root = Paths.get(own.toURI()).getParent().getParent().getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				// Each path becomes a class name: "com/x/Y.class" drops its six-character suffix
				// and becomes "com.x.Y"; other files are dropped.
				return files.map(f -> root.relativize(f).toString()).filter(n -> n.endsWith(".class"))
						.map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).toArray(String[]::new);
			}
		}
	}

	/**
	 * Network, events after loading, events added by show, ready after show, banner events (null:
	 * no banner), and what a request goes without to get no fill: "unit" its ad unit, else the
	 * manifest entry that holds the app's key (null: a key set once per process).
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> networks() {
		// Event strings are the recorded words joined by single spaces; an empty banner string
		// means a banner that reports nothing at all.
		return Arrays.asList(new Object[][] {
				{ AdNet.AdMob, "received", "shown dismissed", false, "received", "unit" },
				{ AdNet.InMobi, "received", "shown dismissed", false, "received", "unit" },
				{ AdNet.MMedia, "received", "shown dismissed", false, "received", "unit" },
				{ AdNet.Inneractive, "received", "shown dismissed", false, "received", "unit" },
				{ AdNet.MdotM, "received", "shown dismissed", false, "received", "unit" },
				{ AdNet.AdBuddiz, "received", "shown dismissed", false, null, "unit" },
				// RevMob's banner requests once when AdView takes its view and again on load.
				{ AdNet.RevMob, "received", "shown dismissed", true, "received shown received shown", unnamed.ab.APP_ID },
				{ AdNet.StartApp, "received", "shown dismissed", false, "", null },
				{ AdNet.Vungle, "received", "shown dismissed received", true, null, null },
				{ AdNet.AirPush, "received", "shown dismissed", false, "received", com.airpush.sdk.MA.APP_KEY },
				{ AdNet.LeadBolt, "received", "shown dismissed", false, null, "unit" },
		});
	}

	private final AdNet adNet;
	private final String loaded;
	private final String shown;
	private final boolean readyAfterShow;
	private final String bannerEvents;
	private final String noFillWithout;
	private Activity activity;
	private final Recorder listener = new Recorder();
	private final List<String> events = listener.events;

	/**
	 * The arguments arrive in the order of each row in networks.
	 */
	public NetworkAdaptersTest(AdNet adNet, String loaded, String shown, boolean readyAfterShow, String bannerEvents, String noFillWithout) {
		this.adNet = adNet;
		this.loaded = loaded;
		this.shown = shown;
		this.readyAfterShow = readyAfterShow;
		this.bannerEvents = bannerEvents;
		this.noFillWithout = noFillWithout;
	}

	@Before
	public void startActivity() throws Exception {
		// Clears the trackers before the new activity is built, so no tracker is left watching a
		// previous Application.
		newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AdBoost.appStarted(activity, "app-key");
		// A fixed device id, as a device always has one.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/**
	 * A load makes a network's tracker even when it gets no fill. A process keeps it for its next
	 * show, but Robolectric gives each test a new Application, which that tracker doesn't watch.
	 */
	static void newProcess() throws Exception {
		// Reflection on the static instances map; clearing it drops every tracker the previous
		// test made.
		Field trackers = InterstitialTracker.class.getDeclaredField("instances");
		trackers.setAccessible(true);
		((Map<?, ?>) trackers.get(null)).clear();
	}

	private static void answer() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String events() {
		return String.join(" ", events);
	}

	/** The set-up calls a network has: its static initializer and its test mode. */
	private void initAndTestMode() {
		// Inneractive and Vungle fall to the default case and need no setup call here.
		switch (adNet) {
		case InMobi:
			AdBoost.initAdNet(adNet, activity, "inmobi-account");
			break;
		case MMedia:
		case LeadBolt:
			AdBoost.initAdNet(adNet, activity);
			break;
		case AdBuddiz:
			AdBoost.initAdNet(adNet, "adbuddiz-publisher");
			AdBoost.enableTestMode(adNet);
			break;
		case RevMob:
			AdBoost.initAdNet(adNet, activity);
			AdBoost.enableTestMode(adNet);
			break;
		case StartApp:
			AdBoost.initAdNet(adNet, activity, "startapp-developer", "startapp-app");
			AdBoost.enableTestMode(adNet);
			break;
		case AdMob:
		case MdotM:
		case AirPush:
			AdBoost.enableTestMode(adNet);
			break;
		default:
		}
		// Test mode reaches each network that has one; the others are only logged.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AdBoost")) {
			// Any message beginning "Ignoring test mode" means a network from the table didn't
			// take its test mode.
			assertFalse(log.msg, log.msg.startsWith("Ignoring test mode"));
		}
	}

	@Test
	public void interstitialLoadsShowsAndIsDismissed() throws Exception {
		initAndTestMode();
		// "unit-1" stands as the ad unit for every network.
		Interstitial interstitial = new Interstitial(activity, adNet, "unit-1");
		interstitial.setListener(listener);
		interstitial.loadAd();
		answer();
		// Drained once, the load must have told exactly the row's events.
		assertEquals(loaded, events());
		assertTrue(interstitial.isReady());

		interstitial.show();
		answer();
		// Closing as back does brings the dismissal; it answers null when the ad showed no
		// activity.
		Recorder.closeAdActivity();
		answer();
		// Vungle's row adds a second "received", since it loads again after the dismissal.
		assertEquals(loaded + " " + shown, events());
		// Only the rows marked true, RevMob and Vungle, stay ready once shown.
		assertEquals(readyAfterShow, interstitial.isReady());
		assertViewReported(activity, adNet);
	}

	/**
	 * Two seconds after the ad's activity resumed, its view is reported to the SDK's service (RT
	 * 1; Millennial Media's overlay also reports as RT 3 when it stops).
	 */
	static void assertViewReported(Activity activity, AdNet adNet) {
		// Two seconds of looper time let the delayed view report be posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent report;
		// Skips every report whose RT isn't 1, such as Millennial Media's RT 3.
		do {
			report = shadowOf(activity.getApplication()).getNextStartedService();
		} while (report.getIntExtra("RT", 0) != 1);
		assertEquals(SdkService.class.getName(), report.getComponent().getClassName());
		assertEquals(adNet.name(), report.getStringExtra("AN"));
		assertEquals(AdRequests.AdType.INTERSTITIAL.code, report.getIntExtra("AT", 0));
		// The report's IP extra must be true.
		assertTrue(report.getBooleanExtra("IP", false));
	}

	@Test
	public void bannerFillsAndShowsInTheLayout() {
		// A null in the row means the network has no banner, which AdView.supports must confirm.
		if (bannerEvents == null) {
			assertFalse(AdView.supports(adNet));
			return;
		}
		initAndTestMode();
		AdView banner = new AdView(activity, adNet, "unit-1");
		banner.setAdSize(AdSize.DEFAULT);
		banner.setListener(listener);
		activity.setContentView(banner);
		banner.loadAd();
		answer();
		// StartApp's banner reports nothing, and RevMob's reports twice over.
		assertEquals(bannerEvents, events());
		assertEquals(1, banner.getChildCount());
		View adView = banner.getChildAt(0);
		// One child, parented by the banner itself and shown, so the ad sits in the layout.
		assertSame(banner, adView.getParent());
		assertTrue(adView.isShown());
	}

	@Test
	public void requestWithoutAnIdGetsNoFill() throws Exception {
		// Null rows (StartApp, Vungle) have nothing to take away that yields no fill.
		if (noFillWithout == null) {
			return;
		}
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
		if (!noFillWithout.equals("unit")) {
			shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
					.applicationInfo.metaData.remove(noFillWithout);
		}
		// A null ad unit; for "unit" rows that alone must lead to no fill.
		Interstitial interstitial = new Interstitial(activity, adNet, null);
		interstitial.setListener(listener);
		interstitial.loadAd();
		answer();
		assertEquals(Arrays.asList("failed"), events);
		// RevMob's adapter answers ready whatever it holds.
		assertEquals(adNet == AdNet.RevMob, interstitial.isReady());
		if (bannerEvents == null) {
			return;
		}

		events.clear();
		AdView banner = new AdView(activity, adNet, null);
		banner.setListener(listener);
		activity.setContentView(banner);
		banner.loadAd();
		answer();
		// Compared as a set: a banner may report failure more than once, as long as it reports
		// nothing else.
		assertEquals(Collections.singleton("failed"), new HashSet<String>(events));
	}
}
