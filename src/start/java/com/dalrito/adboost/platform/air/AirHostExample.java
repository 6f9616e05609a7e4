/*
 * Drives the extension through the calls an AIR app would make, in order: start, test mode,
 * interstitial load, show and dismiss, then a banner added and removed. The status listener
 * collects events in the events list. waitFor polls that list while idling the main looper,
 * because callbacks posted there run only when the looper is idled.
 */
package com.dalrito.adboost.platform.air;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dalrito.adboost.Recorder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the AIR host's part for AdBoostExtension: loads it, creates a context on an Activity, calls
 * its functions and prints the status events it dispatches. The mediation config comes from the
 * stand-in server in stubs/ over src/start/resources/server.
 * Run: mvn -q test -Dtest=AirHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	/**
	 * Filled by the status listener and read by waitFor, both on the test thread as the looper is
	 * idled.
	 */
	final List<String> events = new ArrayList<String>();
	Map<String, FREFunction> functions;
	FREContext context;

	@Test
	public void run() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = LocalServer.start(0, new File("src/start/resources/server"));
		// Set before the extension is created, so the mediation config is fetched from this local
		// server.
		System.setProperty("adboost.mediation.url", "http://127.0.0.1:" + server.getAddress().getPort());
		// setup runs create, start and resume; visible attaches the window, so views added to the
		// content frame get laid out.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// A device has an ANDROID_ID, which the test mode of the networks hashes; Robolectric's has none.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "air0example0id");

		FREExtension extension = new AdBoostExtension();
		extension.initialize();
		context = extension.createContext("");
		// Attached before any function call, so no status event from appStarted onward is missed.
		context.attach(activity, new FREContext.StatusEventListener() {
			public void onStatusEvent(String code, String level) {
				System.out.println("status event: " + code + " (" + level + ")");
				events.add(code);
			}
		});
		// Read once here; call looks functions up by name in this map.
		functions = context.getFunctions();
		System.out.println("functions: " + functions.keySet());

		// newObject wraps the key string as the function's first argument.
		call("appStarted", FREObject.newObject("air-example-key"));
		call("enableTestMode");
		call("loadInterstitial");
		waitFor("Interstitial.adReceived");
		// getAsBool reads the boolean that showInterstitial returns.
		System.out.println("showInterstitial returned " + call("showInterstitial").getAsBool());
		System.out.println("ad activity launched and closed: " + Recorder.closeAdActivity());
		waitFor("Interstitial.adDismissed");

		call("addBanner", FREObject.newObject(Gravity.BOTTOM));
		waitFor("Banner.adReceived");
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Assumes the banner is the last child added to the content frame and wraps the ad view as
		// its own first child.
		View banner = content.getChildAt(content.getChildCount() - 1);
		System.out.println("banner added: " + ((ViewGroup) banner).getChildAt(0).getClass().getName() + " in an AdView, gravity "
				+ ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity + " (BOTTOM is " + Gravity.BOTTOM + ")");
		call("removeBanner", FREObject.newObject(Gravity.BOTTOM));
		// Idles the main looper so any work posted by removeBanner runs before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("after removeBanner the content holds " + content.getChildCount() + " views");

		// The context is disposed before the extension, the reverse of creation; the server stops
		// last, with no grace period.
		context.dispose();
		extension.dispose();
		server.stop(0);
	}

	FREObject call(String name, FREObject... args) {
		System.out.println("call " + name);
		// functions.get returns null for an unknown name, so a misspelt name fails here with a
		// NullPointerException.
		return functions.get(name).call(context, args);
	}

	/** Runs the main looper until the event has come, while the config fetch works in the background. */
	void waitFor(String event) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds plus the idle time, before giving up.
		for (int i = 0; i < 500 && !events.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The error lists the events seen so far, which shows how far the flow got.
		if (!events.contains(event))
			throw new AssertionError("no " + event + " in " + events);
	}
}
