/*
 * Drives the AIR host's calls through AdBoostExtension's context, the way the host calls them.
 * Each test resets process state and starts a local server on a temporary data folder, pointing
 * the SDK at it with a system property. It then creates and attaches the context, with a status
 * listener that records "code:level" strings. A test writes app_conf.json with config before
 * calling appStarted, invokes functions by name, and waits on recorded status events while idling
 * the main looper. tearDown closes the app and resets state, so the next test starts a new
 * process.
 */
package com.dalrito.adboost.platform.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.AdView;
import com.dalrito.adboost.MediationTest;
import com.dalrito.adboost.Recorder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.LocalServer;

/** The AIR host's calls through AdBoostExtension's context, with the mediation config from the local server. */
@RunWith(RobolectricTestRunner.class)
public class AdBoostBridgeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	HttpServer server;
	File dataDir;
	Activity activity;
	FREContext context;
	Map<String, FREFunction> functions;
	final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Cleared first, so the started count and the service from any earlier test don't carry
		// over.
		MediationTest.restartProcess();
		dataDir = folder.newFolder();
		// LocalServer serves the config that config writes into dataDir.
		server = LocalServer.start(0, dataDir);
		System.setProperty("adboost.mediation.url", "http://127.0.0.1:" + server.getAddress().getPort());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new AdBoostExtension().createContext("ext");
		// The level is recorded after the colon; the events checked below all have an empty level,
		// as in "Interstitial.adReceived:".
		context.attach(activity, new FREContext.StatusEventListener() {
			public void onStatusEvent(String code, String level) {
				events.add(code + ":" + level);
			}
		});
		functions = context.getFunctions();
		// A TreeSet sorts the keys, so the check fixes both the set of functions and their names.
		assertEquals("[addBanner, appStarted, enableTestMode, loadInterstitial, removeBanner, showInterstitial]",
				new TreeSet<String>(functions.keySet()).toString());
	}

	@After
	public void tearDown() throws Exception {
		// Closed before the reset, so nothing from this app start is left running into the next
		// test.
		AdBoost.appClosed(activity);
		MediationTest.restartProcess();
		server.stop(0);
		System.clearProperty("adboost.mediation.url");
	}


	void config(String adNetworks) throws Exception {
		// Must be written before appStarted, since that start fetches the config.
		Files.write(new File(dataDir, "app_conf.json").toPath(),
				("{\"conf_ttl\": 3600, \"ad_networks\": [" + adNetworks + "]}").getBytes("UTF-8"));
	}

	FREObject call(String name, FREObject... args) {
		// Passes the context as the first argument, as the AIR host does.
		return functions.get(name).call(context, args);
	}

	void waitFor(String event) throws Exception {
		// Like MediationTest.waitFor: up to 500 rounds of a looper idle and a 10 ms sleep.
		for (int i = 0; i < 500 && !events.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(events.toString(), events.contains(event));
	}

	ViewGroup content() {
		// Banners are added to this content frame, so its child count shows which ones are in
		// place.
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	@Test
	public void interstitialLoadsShowsAndBannerIsAddedAndRemovedAtItsPosition() throws Exception {
		// AdMob, with both a banner id and an interstitial id, is the only network in the config.
		config("{\"name\": \"AdMob\", \"banner_rank\": 1, \"interstitial_rank\": 1,"
				+ " \"conf\": {\"Banner ID\": \"b1\", \"Interstitial ID\": \"i1\"}}");
		call("appStarted", FREObject.newObject("key"));
		call("loadInterstitial");
		// Not ready yet: nothing is shown.
		assertFalse(call("showInterstitial").getAsBool());
		waitFor("Interstitial.adReceived:");
		assertTrue(call("showInterstitial").getAsBool());
		Recorder.closeAdActivity();
		waitFor("Interstitial.adDismissed:");
		assertEquals("[Interstitial.adReceived:, Interstitial.adShown:, Interstitial.adDismissed:]", events.toString());
		// The next one loads and shows; a second call while showing dismisses.
		events.clear();
		call("loadInterstitial");
		waitFor("Interstitial.adReceived:");
		assertTrue(call("showInterstitial").getAsBool());
		// The second show asks while the first is still showing, so it answers false.
		assertFalse(call("showInterstitial").getAsBool());

		call("addBanner", FREObject.newObject(Gravity.TOP));
		// Adding at the same gravity twice still leaves one banner.
		call("addBanner", FREObject.newObject(Gravity.TOP));
		waitFor("Banner.adReceived:");
		assertEquals(1, content().getChildCount());
		AdView banner = (AdView) content().getChildAt(0);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(com.google.android.gms.ads.AdView.class, banner.getChildAt(0).getClass());

		// Removing at BOTTOM leaves the TOP banner in place; only the matching gravity removes it.
		call("removeBanner", FREObject.newObject(Gravity.BOTTOM));
		assertEquals(1, content().getChildCount());
		call("removeBanner", FREObject.newObject(Gravity.TOP));
		assertEquals(0, content().getChildCount());
	}

	@Test
	public void interstitialWithNoFillIsReportedAsFailed() throws Exception {
		// MoPub without an interstitial id fills nothing.
		config("{\"name\": \"MoPub\", \"banner_rank\": 1, \"interstitial_rank\": 1, \"conf\": {\"Banner ID\": \"p1\"}}");
		call("appStarted", FREObject.newObject("key"));
		// From a thread of its own the host may ask to show before the load reaches the UI thread.
		ExecutorService host = Executors.newSingleThreadExecutor();
		// Both calls run on a thread other than the UI thread, so show answers false before
		// anything has loaded.
		assertFalse(host.submit(() -> {
			call("loadInterstitial");
			return call("showInterstitial").getAsBool();
		}).get());
		host.shutdown();
		// Polls until the first status event arrives, for up to 500 rounds.
		for (int i = 0; i < 500 && events.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The only event is the failure; nothing else is reported.
		assertEquals(1, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("Interstitial.adFailed:"));
		assertFalse(call("showInterstitial").getAsBool());
	}

	@Test
	public void interstitialClosedByTheUserShowsOnTheNextCall() throws Exception {
		// RevMob's adapter answers ready after a show too.
		config("{\"name\": \"RevMob\", \"banner_rank\": 1, \"interstitial_rank\": 1}");
		call("appStarted", FREObject.newObject("key"));
		call("loadInterstitial");
		waitFor("Interstitial.adReceived:");
		assertTrue(call("showInterstitial").getAsBool());
		Recorder.closeAdActivity();
		waitFor("Interstitial.adDismissed:");
		// A second show after the dismissal succeeds, since RevMob stays ready.
		assertTrue(call("showInterstitial").getAsBool());
	}

	@Test
	public void argumentOfTheWrongTypeFailsTheCall() throws Exception {
		try {
			// A number where the key string belongs; the FRETypeMismatchException reaches the
			// caller as the cause of a RuntimeException.
			call("appStarted", FREObject.newObject(7));
			fail();
		}
		catch (RuntimeException e) {
			assertEquals(FRETypeMismatchException.class, e.getCause().getClass());
		}
	}
}
