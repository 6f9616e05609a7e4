/*
 * Checks the mediation path for the networks whose SDKs are found by reflection, and Appia's
 * placement rule. Through the class-list shadow from NetworkAdaptersTest, the dex scan sees the
 * compiled SDK classes. The first test writes a fresh stored config, builds a MediationManager
 * over it, and expects only the bound network to be offered. The Appia test moves step by step
 * from no setup, to no placement, to a placement, watching the dialogs Robolectric records.
 */
package com.dalrito.adboost.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.AdView;
import com.dalrito.adboost.Recorder;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.appia.AppiaUtils;
import com.dalrito.adboost.impl.mediation.MediationManager;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigDatabase;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.storage.LocationProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The mediation probe over the SDKs found by reflection (AirPush, LeadBolt), and Appia, whose ads
 * tell no listener and show only with a placement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkAdaptersTest.ShadowAppDexFile.class)
public class BoundSdksAndNoFillTest {
	private Activity activity;
	private final Recorder listener = new Recorder();
	/**
	 * Aliases the recorder's list, so clearing it here also clears what the listener appends to.
	 */
	private final List<String> events = listener.events;

	@Before
	public void startActivity() {
		// visible attaches the window, which isShown on a banner's child needs.
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		LocationProvider.init(activity);
	}

	private static void answer() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the age and gender the ad server sent, and waits until the ads read them. */
	private void targeting(String ageAndGender) throws Exception {
		JSONObject sent = new JSONObject("{\"g_a\": 1, \"a_i\": " + ageAndGender + "}");
		ConfigDatabase.getInstance(activity).saveConfig(sent);
		// Polls until the config holder's age matches the sent one; for "{}", opt answers null, so
		// this waits until the stored age is cleared.
		while (!Objects.equals(ConfigHolder.getConfig(activity).getAge(), sent.getJSONObject("a_i").opt("a"))) {
			Thread.sleep(10);
		}
	}

	/** MediationManager counts a network as installed only when its SDK binds. */
	@Test
	public void mediationUsesAirPushAndLeadBoltOnceTheirSdksBind() {
		for (AdNet adNet : new AdNet[] { AdNet.AirPush, AdNet.LeadBolt }) {
			events.clear();
			// Stamped one millisecond ago, the stored config is fresh by its 3600 second conf_ttl;
			// commit writes it before init reads it.
			activity.getSharedPreferences("AdBoost.Mediation", 0).edit()
					.putLong("timestamp", System.currentTimeMillis() - 1)
					.putString("configuration", "{\"conf_ttl\": 3600, \"ad_networks\": [{\"name\": \"" + adNet
							+ "\", \"banner_rank\": 1, \"interstitial_rank\": 1, \"conf\": {\"Interstitial ID\": \"i1\"}}]}")
					.commit();
			MediationManager manager = new MediationManager(activity, "app-key");
			manager.init();
			// The config's one entry is offered only when that network's SDK is bound.
			assertEquals(Arrays.asList(adNet), Arrays.asList(manager.getAdNets(AdType.INTERSTITIAL)));

			// The ad id comes from the manager's config entry for the network.
			Interstitial interstitial = new Interstitial(activity, adNet, manager.getInterstitialAdId(adNet, "app-key"));
			interstitial.setListener(listener);
			interstitial.loadAd();
			// Runs the load's posted callbacks, so the ad is received before show is called.
			answer();
			interstitial.show();
			answer();
			// Cleared at the start of each pass, so each network's events are checked on their
			// own.
			assertEquals(Arrays.asList("received", "shown", "dismissed"), events);
		}
	}

	@Test
	public void appiaShowsItsAdsOnlyWithAPlacement() throws Exception {
		// Before Appia is set up, a show with an age and a gender to send is only logged.
		Field instance = AppiaUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears Appia's static instance, so a setup from another test doesn't count as done.
		instance.set(null, null);
		targeting("{\"a\": 30, \"g\": \"m\"}");
		Interstitial early = new Interstitial(activity, AdNet.Appia, "placement-1");
		early.loadAd();
		early.show();
		// No dialog was shown, and there is none to check.
		assertNull(ShadowDialog.getLatestDialog());
		// Clears the targeting again before Appia is set up.
		targeting("{}");

		AdBoost.initAdNet(AdNet.Appia, activity, 42);
		Interstitial noPlacement = new Interstitial(activity, AdNet.Appia, null);
		noPlacement.loadAd();
		noPlacement.show();
		// Even with Appia set up, a null placement shows nothing.
		assertNull(ShadowDialog.getLatestDialog());

		Interstitial interstitial = new Interstitial(activity, AdNet.Appia, "placement-1");
		interstitial.loadAd();
		assertTrue(interstitial.isReady());
		interstitial.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Loading the APPS subtype must give a new dialog that is showing, not the one from
		// before.
		interstitial.loadAd(Interstitial.SubType.APPS);
		interstitial.show();
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

		for (String placement : new String[] { null, "placement-1" }) {
			AdView banner = new AdView(activity, AdNet.Appia, placement);
			banner.setAdSize(AdSize.W300H250);
			activity.setContentView(banner);
			banner.loadAd();
			// Only the banner with a placement gets a visible child view.
			assertEquals(placement != null, banner.getChildAt(0).isShown());
		}
	}
}
