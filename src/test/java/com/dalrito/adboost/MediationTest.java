/*
 * Runs the SDK's dynamic mediation end to end under Robolectric, against a local HTTP server that
 * serves a config file written into a temporary folder. Each test starts from reset static state,
 * with a system property pointing the SDK at that server. A wrapping handler records each config
 * query before passing the request on, so tests can count fetches. Tests drive ads through a
 * Recorder listener and pump the main looper with waitFor until the expected event arrives. They
 * then check the SdkService report intents and, by reflection, how many config listeners the
 * mediation service holds; the XML tests compile a real binary layout with aapt and inflate it.
 */
package com.dalrito.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.InflateException;

import com.dalrito.adboost.impl.mediation.Mediation;
import com.dalrito.adboost.impl.mediation.MediationManager;
import com.dalrito.sdk.SdkService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import server.LocalServer;
import server.MediationConfigHandler;
import standin.partner.PartnerBannerView;

/** An app's start: the mediation config from the local server, ranked networks, the cache. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
	/**
	 * Each test gets fresh folders, deleted afterwards: one for the served config, and one for
	 * each layout that fromXml compiles.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	HttpServer server;
	/**
	 * The server's handler thread appends here, under a lock on the list; each entry is the raw
	 * query string of one config request.
	 */
	final List<String> queries = new ArrayList<String>();
	Activity activity;

	@Before
	public void setUp() throws Exception {
		// Runs before the server starts, so no mediation service or started count from an earlier
		// test outlives that test's server.
		restartProcess();
		File dir = folder.newFolder();
		// By rank, interstitials try mopub (30) before Chartboost (20) and AdMob (10), and banners
		// try AdMob (30) before mopub (10) and Chartboost (0); Nowhere, at 99, never shows up in
		// the reports the first test checks.
		Files.write(new File(dir, "app_conf.json").toPath(), ("{\"conf_ttl\": 3600, \"ad_networks\": ["
				+ "{\"name\": \"mopub\", \"banner_rank\": 10, \"interstitial_rank\": 30, \"conf\": {\"Banner ID\": \"p1\"}},"
				+ "{\"name\": \"Chartboost\", \"banner_rank\": 0, \"interstitial_rank\": 20,"
				+ " \"conf\": {\"App ID\": \"a1\", \"App Signature\": \"s1\"}},"
				+ "{\"name\": \"AdMob\", \"banner_rank\": 30, \"interstitial_rank\": 10, \"conf\": {\"Banner ID\": \"b1\"}},"
				+ "{\"name\": \"Nowhere\", \"banner_rank\": 99, \"interstitial_rank\": 99},"
				// An entry without conf gives its network nothing to start with.
				+ "{\"name\": \"StartApp\", \"banner_rank\": 0, \"interstitial_rank\": 0}]}").getBytes("UTF-8"));
		// Port 0 lets the OS choose a free port; the port actually bound is read back when the
		// property is set.
		server = LocalServer.start(0, dir);
		final HttpHandler config = new MediationConfigHandler(dir);
		// HttpServer refuses a second context on a path it already has, so LocalServer's own
		// /app_conf/ context is removed before the recording wrapper takes the same path.
		server.removeContext("/app_conf/");
		server.createContext("/app_conf/", exchange -> {
			synchronized (queries) {
				queries.add(exchange.getRequestURI().getQuery());
			}
			config.handle(exchange);
		});
		// Set before any appStarted call, so the SDK's first config fetch reaches this server and
		// not the one from another test.
		System.setProperty("adboost.mediation.url", "http://127.0.0.1:" + server.getAddress().getPort());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A device always has one; AdMob's test mode, on from an earlier test, hashes it.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Cleared so test classes that run later don't fetch from a server that has stopped.
		System.clearProperty("adboost.mediation.url");
	}

	/** What a new process starts with: no mediation service, no started count. */
	public static void restartProcess() throws Exception {
		setStatic(Mediation.class, "service", null);
		setStatic(Mediation.class, "instance", null);
		// With the count back at zero, the next appStarted counts as the first start of a new
		// process.
		setStatic(AdBoost.class, "_appStartedCount", 0);
	}

	/** How many ads the mediation service still tells of a new config. */
	static int configListeners() throws Exception {
		Field service = Mediation.class.getDeclaredField("service");
		service.setAccessible(true);
		Field listeners = MediationManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		// Reads the static service and then its instance field, so it needs a service to exist;
		// the answer is how many ads are still registered for config updates.
		return ((List<?>) listeners.get(service.get(null))).size();
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The null target works only because every field set here is static.
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds, while background tasks and the server work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of about 10 ms, roughly five seconds; each round runs the posted
		// main-looper work, and the sleep gives the server and background threads time to
		// progress.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a condition that never held fails the test.
		assertTrue(condition.call());
	}

	static List<Intent> reports() {
		List<Intent> intents = new ArrayList<Intent>();
		Intent intent;
		// Drains every started service intent, so a later call sees only the ones started since;
		// intents not for SdkService, or without an AN extra, are dropped.
		while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (SdkService.class.getName().equals(intent.getComponent().getClassName()) && intent.hasExtra("AN")) {
				intents.add(intent);
			}
		}
		return intents;
	}

	@Test
	public void dynamicInterstitialFallsThroughShowsReportsAndIsCached() throws Exception {
		// restartProcess reset the started count, so this start is asserted to return true.
		assertTrue(AdBoost.appStarted(activity, "K"));
		final Interstitial interstitial = new Interstitial(activity);
		final Recorder recorder = new Recorder();
		interstitial.setListener(recorder);
		interstitial.loadAd();
		// MoPub ranks first and has no interstitial id: no fill, so Chartboost loads next.
		waitFor(() -> recorder.events.contains("received"));
		// A single config request serves the whole fallthrough, and its query names both
		// integrated networks.
		assertEquals(1, queries.size());
		assertTrue(queries.get(0), queries.get(0).startsWith("app_key=K&integrated="));
		assertTrue(queries.get(0), queries.get(0).contains("Chartboost") && queries.get(0).contains("MoPub"));
		assertTrue(interstitial.isReady());
		// Test mode for all configured networks; those without one are only logged.
		AdBoost.enableTestMode(AdNet.DYNAMIC, "device-1");
		interstitial.show();
		waitFor(() -> recorder.events.size() == 3);
		assertEquals("[received, shown, dismissed]", recorder.events.toString());
		// Advances three seconds of looper time, so the delayed view reports are posted before the
		// intents are drained.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		List<Intent> reports = reports();
		// Reports arrive in fallthrough order: MoPub's first, from the turn that got no fill, then
		// Chartboost's, from the one that showed.
		assertEquals(2, reports.size());
		assertEquals("MoPub", reports.get(0).getStringExtra("AN"));
		assertEquals(2, reports.get(0).getIntExtra("RT", 0));
		assertEquals("Chartboost", reports.get(1).getStringExtra("AN"));
		assertEquals(1, reports.get(1).getIntExtra("RT", 0));
		assertEquals(2, reports.get(1).getIntExtra("AT", 0));
		// Within conf_ttl the config is not fetched again.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, queries.size());
		// The live interstitial is the only config listener; destroy must remove it, or the
		// service would keep telling a dead ad.
		assertEquals(1, configListeners());
		interstitial.destroy();
		assertEquals(0, configListeners());
		AdBoost.appClosed(activity);

		// The next start reads the cached config and loads without asking the server.
		restartProcess();
		// With the server stopped and the statics reset, a successful load can only come from the
		// config kept since the first start, so the query count stays at 1.
		server.stop(0);
		assertTrue(AdBoost.appStarted(activity, "K"));
		final Recorder next = new Recorder();
		Interstitial again = new Interstitial(activity);
		again.setListener(next);
		again.loadAd();
		waitFor(() -> next.events.contains("received"));
		assertEquals(1, queries.size());
		AdBoost.appClosed(activity);
	}

	@Test
	public void dynamicBannerLoadsOnceTheConfigArrives() throws Exception {
		AdBoost.appStarted(activity, "K");
		AdView adView = new AdView(activity);
		activity.setContentView(adView);
		Recorder recorder = new Recorder();
		adView.setListener(recorder);
		adView.loadAd();
		waitFor(() -> recorder.events.contains("received"));
		// AdMob has the highest banner rank.
		assertEquals(com.google.android.gms.ads.AdView.class, adView.getChildAt(0).getClass());
		adView.destroy();
		// destroy on a banner also unregisters it from config updates.
		assertEquals(0, configListeners());
		AdBoost.appClosed(activity);
	}

	/** Inflates a layout of one AdView, compiled by aapt as the build compiles the app's layouts. */
	AdView fromXml(Activity activity, String attributes) throws Exception {
		File dir = folder.newFolder();
		File layout = new File(dir, "res/layout/banner.xml");
		layout.getParentFile().mkdirs();
		// The ab prefix is bound to AdView.ATTRIBUTE_NAMESPACE; the caller's attributes are
		// spliced in as raw text, so an empty string gives a bare element.
		Files.write(layout.toPath(), ("<com.dalrito.adboost.AdView xmlns:ab=\"" + AdView.ATTRIBUTE_NAMESPACE
				+ "\" " + attributes + "/>").getBytes("UTF-8"));
		// aapt package needs a manifest; only the package name matters here.
		Files.write(new File(dir, "AndroidManifest.xml").toPath(),
				"<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"x.y\"/>".getBytes("UTF-8"));
		File apk = new File(dir, "x.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		// A nonzero exit means the layout didn't compile, and the test fails here.
		assertEquals(0, aapt.waitFor());
		byte[] xml;
		try (ZipFile zip = new ZipFile(apk)) {
			xml = zip.getInputStream(zip.getEntry("res/layout/banner.xml")).readAllBytes();
		}
		Class<?> block = Class.forName("android.content.res.XmlBlock");
		// XmlBlock isn't public API, so it is reached by reflection: it wraps the compiled bytes,
		// and newParser gives the XmlPullParser the inflater takes.
		Object parser = block.getMethod("newParser").invoke(block.getDeclaredConstructor(byte[].class).newInstance(xml));
		return (AdView) activity.getLayoutInflater().inflate((XmlPullParser) parser, null);
	}

	void assertXmlError(String attributes) throws Exception {
		try {
			fromXml(activity, attributes);
			// fail throws an AssertionError, which the catch below doesn't take, so a layout that
			// inflates fails the test.
			fail();
		} catch (InflateException e) {
			Throwable cause = e;
			// The inflater wraps the constructor's exception, so the cause chain is walked; any
			// XmlFormatException along it passes.
			while (cause != null && !(cause instanceof XmlFormatException)) {
				cause = cause.getCause();
			}
			assertNotNull(cause);
		}
	}

	@Test
	public void namedNetworksFromCodeAndXml() throws Exception {
		AdBoost.appStarted(activity, "K");
		// A network named in XML, with its ad unit and size, yields a banner bound to that network
		// and not to DYNAMIC.
		AdView banner = fromXml(activity, "ab:adNetwork=\"MoPub\" ab:adId=\"p2\" ab:adSize=\"320x50\"");
		assertEquals(AdNet.MoPub, banner.getAdNet());
		Recorder bannerEvents = new Recorder();
		banner.setListener(bannerEvents);
		banner.loadAd();
		waitFor(() -> bannerEvents.events.contains("received"));
		assertEquals(PartnerBannerView.class, banner.getChildAt(0).getClass());
		banner.getChildAt(0).performClick();
		assertEquals("[received, clicked]", bannerEvents.events.toString());
		// With no attributes at all, the banner falls back to dynamic mediation.
		assertEquals(AdNet.DYNAMIC, fromXml(activity, "").getAdNet());
		// Each of these three attribute sets must be rejected as the layout inflates.
		assertXmlError("ab:adNetwork=\"MoPub\" ab:adId=\"p2\" ab:adSize=\"320x51\"");
		assertXmlError("ab:adId=\"p2\"");
		assertXmlError("ab:adNetwork=\"LeadBolt\"");

		// Without an ad unit id the network has no fill.
		AdView unfilled = new AdView(activity, AdNet.MoPub);
		Recorder unfilledEvents = new Recorder();
		unfilled.setListener(unfilledEvents);
		unfilled.loadAd();
		waitFor(() -> unfilledEvents.events.contains("failed"));

		// Sets Chartboost's app id and signature in code, so the named interstitial below can load
		// without any config entry.
		AdBoost.initAdNet(AdNet.Chartboost, "a2", "s2");
		Interstitial interstitial = new Interstitial(activity, AdNet.Chartboost);
		Recorder events = new Recorder();
		interstitial.setListener(events);
		interstitial.loadAd();
		waitFor(() -> events.events.contains("received"));
		interstitial.show();
		waitFor(() -> events.events.size() == 3);
		assertEquals("[received, shown, dismissed]", events.events.toString());
		AdBoost.appClosed(activity);
	}
}
