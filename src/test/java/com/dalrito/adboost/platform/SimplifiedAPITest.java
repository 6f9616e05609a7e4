/*
 * Checks which banner size SimplifiedAPI picks on three screen configurations given as qualifiers.
 */
package com.dalrito.adboost.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.MediationTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimplifiedAPITest {

	AdSize sizeOn(String qualifiers) {
		// The qualifiers must be set before the activity is built, so it starts with that screen.
		RuntimeEnvironment.setQualifiers(qualifiers);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new SimplifiedAPI(activity, "key").chooseSize();
	}

	@After
	public void tearDown() throws Exception {
		// Resets the mediation statics and started count this test may leave behind.
		MediationTest.restartProcess();
	}

	@Test
	public void bannerSizeIsTheWidestThatFitsTheShorterSide() {
		// The shorter sides are 360, 500 and 800 dp: 320 fits in 360, 468 in 500, and 728 in 800.
		assertEquals(AdSize.W320H50, sizeOn("w360dp-h640dp"));
		assertEquals(AdSize.W468H60, sizeOn("w800dp-h500dp"));
		assertEquals(AdSize.W728H90, sizeOn("w1280dp-h800dp"));
	}
}
