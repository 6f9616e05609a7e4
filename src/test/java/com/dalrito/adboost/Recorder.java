/*
 * Test listener that records each ad callback as a word, in call order, and closes the ad activity
 * that an interstitial launched.
 */
package com.dalrito.adboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An app's listener that records the ad events it is told, in order. */
public class Recorder implements IAdListener {
	/**
	 * Tests read and clear this list directly; callbacks only ever append to it.
	 */
	public final List<String> events = new ArrayList<String>();
	public void adReceived() { events.add("received"); }
	public void adFailed(Object cause) { events.add("failed"); }
	public void adShown() { events.add("shown"); }
	public void adClicked() { events.add("clicked"); }
	public void adDismissed() { events.add("dismissed"); }

	/**
	 * Robolectric only records an ad's activity as started: launches the next one started, if
	 * any, as Android does, closes it as back does, and answers its class name.
	 */
	public static String closeAdActivity() throws ClassNotFoundException {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started == null) {
			// Nothing was launched, for example when an ad shows in a dialog or a view.
			return null;
		}
		String name = started.getComponent().getClassName();
		// Building with the started intent hands the activity its extras; setup runs it through
		// resume, and close destroys it.
		Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup().close();
		return name;
	}
}
