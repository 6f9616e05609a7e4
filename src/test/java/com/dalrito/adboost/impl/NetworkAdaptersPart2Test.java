package com.dalrito.adboost.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.AdView;
import com.dalrito.adboost.Recorder;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.storage.LocationProvider;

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

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * RevMob, StartApp, Vungle, AirPush and LeadBolt, each through the ad SDK's public
 * Interstitial and AdView and its own adapter, in an Activity.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = NetworkAdaptersPart2Test.ShadowAppDexFile.class)
public class NetworkAdaptersPart2Test {

	/**
	 * Robolectric's own ShadowDexFile leaves the class list of the app's dex to a native call that
	 * answers null; on a device it lists the classes the APK holds, which here are the compiled
	 * app classes.
	 */
	@Implements(DexFile.class)
	public static class ShadowAppDexFile {
		@Implementation
		protected static String[] getClassNameList(Object cookie) throws Exception {
			URL own = AdBoost.class.getResource("AdBoost.class");
			Path root = Paths.get(own.toURI()).getParent().getParent().getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				return files.map(f -> root.relativize(f).toString()).filter(n -> n.endsWith(".class"))
						.map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).toArray(String[]::new);
			}
		}
	}

	/** Network, events after loading, events added by show, ready after show, banner events. */
	@Parameters(name = "{0}")
	public static Collection<Object[]> networks() {
		return Arrays.asList(new Object[][] {
				// RevMob's banner requests once when AdView takes its view and again on load.
				{ AdNet.RevMob, "received", "shown dismissed", true, "received shown received shown" },
				{ AdNet.StartApp, "received", "shown dismissed", false, "" },
				{ AdNet.Vungle, "received", "shown dismissed received", true, null },
				{ AdNet.AirPush, "received", "shown dismissed", false, "received" },
				{ AdNet.LeadBolt, "received", "shown dismissed", false, null },
		});
	}

	private final AdNet adNet;
	private final String loaded;
	private final String shown;
	private final boolean readyAfterShow;
	private final String bannerEvents;
	private Activity activity;
	private final Recorder listener = new Recorder();
	private final List<String> events = listener.events;

	public NetworkAdaptersPart2Test(AdNet adNet, String loaded, String shown, boolean readyAfterShow, String bannerEvents) {
		this.adNet = adNet;
		this.loaded = loaded;
		this.shown = shown;
		this.readyAfterShow = readyAfterShow;
		this.bannerEvents = bannerEvents;
	}

	@Before
	public void startActivity() throws Exception {
		NetworkAdaptersPart1Test.newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// As AdBoost.appStarted does before an app shows ads.
		LocationProvider.init(activity);
	}

	private static void answer() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String events() {
		return String.join(" ", events);
	}

	/** The set-up calls a network has: its static initializer and its test mode. */
	private void initAndTestMode() {
		switch (adNet) {
		case RevMob:
			AdBoost.initAdNet(adNet, activity);
			AdBoost.enableTestMode(adNet);
			break;
		case StartApp:
			AdBoost.initAdNet(adNet, activity, "startapp-developer", "startapp-app");
			break;
		case AirPush:
			AdBoost.enableTestMode(adNet);
			break;
		case LeadBolt:
			AdBoost.initAdNet(adNet, activity);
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
		assertEquals(loaded, events());
		assertTrue(interstitial.isReady());

		interstitial.show();
		answer();
		Recorder.closeAdActivity();
		answer();
		assertEquals(loaded + " " + shown, events());
		assertEquals(readyAfterShow, interstitial.isReady());
		NetworkAdaptersPart1Test.assertViewReported(activity, adNet);
	}

	@Test
	public void bannerFillsAndShowsInTheLayout() {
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
		assertEquals(bannerEvents, events());
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0).isShown());
	}
}
