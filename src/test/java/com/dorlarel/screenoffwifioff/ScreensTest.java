/*
 * Starts MainActivity from the package's launcher intent and checks the screens it leads to. These
 * are the two tabs and their indicators, the Wi-Fi and Data screens, and the preferences screen
 * opened from the menu. On the Wi-Fi and Data screens, buttons and text fields write flags and
 * delays to the app preferences, and the delays also go to static int fields of WifiActivity and
 * DataActivity. Each tab's screen is built by hand through openTab from the intent the tab holds.
 * Every check reads back through AppUtils.getAppPreferences, so the keys listed here must match
 * the ones the screens write.
 */
package com.dorlarel.screenoffwifioff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's screens, started as the launcher starts them: MainActivity's two tabs, the rules
 * and delays of the Wi-Fi and Data screens, and the preferences opened from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A new Robolectric application is created for each test, so stored preferences start empty in
	 * each one.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private MainActivity launch() {
		Intent launcher = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
		// Fails early if the launcher intent names any class other than MainActivity.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
	}

	/**
	 * Robolectric's TabHost keeps the tab specs instead of starting their activities, so a tab is
	 * opened here from the intent that MainActivity gave it.
	 */
	private static Activity openTab(MainActivity main, String tag) {
		// The tab is selected first, so getCurrentTabTag reports the last tab opened.
		main.getTabHost().setCurrentTabByTag(tag);
		// The TabHost gives the tab's spec, and the spec gives the intent it was created with.
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			// The screen class is loaded by name so any Activity the intent names can be built; a
			// class that is not an Activity fails in asSubclass with a ClassCastException.
			Class<? extends Activity> screen = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, content).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure instead of a checked exception that every
			// caller would have to declare.
			throw new AssertionError(e);
		}
	}

	private SharedPreferences app() {
		return AppUtils.getAppPreferences(this.context);
	}

	@Test
	public void launcherShowsBothTabsAndStartsTheService() {
		MainActivity main = this.launch();
		// WIFI must be the tab shown at launch.
		assertEquals("WIFI", main.getTabHost().getCurrentTabTag());
		String[] tags = { "WIFI", "DATA" };
		int[] titles = { R.string.wifi, R.string.data };
		for (int i = 0; i < tags.length; i++) {
			// Each tab uses a custom indicator view that must carry the tab's title text and a
			// non-null icon.
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tags[i])).getIndicatorAsView();
			assertEquals(main.getString(titles[i]), ((TextView) indicator.findViewById(R.id.title)).getText().toString());
			assertNotNull(((ImageView) indicator.findViewById(R.id.icon)).getDrawable());
		}
		assertTrue(openTab(main, "WIFI") instanceof WifiActivity);
		assertTrue(openTab(main, "DATA") instanceof DataActivity);
		assertEquals("DATA", main.getTabHost().getCurrentTabTag());
		Intent service;
		// Started services are read in order until ScreenStateService turns up; other services
		// started before it are skipped, and running out returns null and fails the test.
		do {
			service = shadowOf(main).getNextStartedService();
			assertNotNull("ScreenStateService not started", service);
		} while (!ScreenStateService.class.getName().equals(service.getComponent().getClassName()));
	}

	@Test
	public void wifiButtonsFlipTheirOwnFlagAndLabel() {
		WifiActivity wifi = (WifiActivity) openTab(this.launch(), "WIFI");
		// Buttons and keys are paired by index; on this screen the ids dataOffBtn and dataOnBtn
		// are tied to the Wi-Fi off and on flags.
		int[] buttons = { R.id.dataOffBtn, R.id.dataOnBtn, R.id.wifiOffBtn2, R.id.wifiOffBtn3, R.id.wifiOffPwrBtn, R.id.wifiOnPwrBtn };
		String[] keys = { "preferences_wifi_off", "preferences_wifi_on", "preferences_wifi_no_network_off",
				"preferences_wifi_low_signal_off", "preferences_wifi_power_off", "preferences_wifi_power_on" };
		String enable = wifi.getString(R.string.enable);
		String disable = wifi.getString(R.string.disable);
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) wifi.findViewById(buttons[i]);
			// Before its click each button shows the disable text; after the click its flag is
			// true and it shows the enable text.
			assertEquals(disable, button.getText().toString());
			button.performClick();
			assertTrue(keys[i], this.app().getBoolean(keys[i], false));
			assertEquals(keys[i], enable, button.getText().toString());
			// The keys after this one must still be false, proving that each button writes only
			// its own flag.
			for (int j = i + 1; j < keys.length; j++) {
				assertFalse(keys[i] + " set " + keys[j], this.app().getBoolean(keys[j], false));
			}
		}
		((Button) wifi.findViewById(R.id.wifiOffBtn3)).performClick();
		assertFalse(this.app().getBoolean("preferences_wifi_low_signal_off", true));
		assertEquals(disable, ((Button) wifi.findViewById(R.id.wifiOffBtn3)).getText().toString());
	}

	@Test
	public void wifiDelaysAreStoredAndEmptyCountsAsZero() {
		WifiActivity wifi = (WifiActivity) openTab(this.launch(), "WIFI");
		int[] edits = { R.id.dataEditText1, R.id.dataEditText2, R.id.editText3, R.id.editText4 };
		String[] keys = { "preferences_delay_off", "preferences_delay_on", "preferences_delay_no_network_off",
				"preferences_delay_low_signal_off" };
		for (int i = 0; i < edits.length; i++) {
			((EditText) wifi.findViewById(edits[i])).setText("4" + i);
			assertEquals("4" + i, this.app().getString(keys[i], null));
		}
		assertEquals(40, WifiActivity.wifiOffDelay);
		assertEquals(41, WifiActivity.wifiOnDelay);
		assertEquals(42, WifiActivity.noNetworkOffDelay);
		assertEquals(43, WifiActivity.lowSignalOffDelay);

		((EditText) wifi.findViewById(R.id.dataEditText1)).setText("");
		assertEquals("0", this.app().getString("preferences_delay_off", null));
		assertEquals(0, WifiActivity.wifiOffDelay);
	}

	@Test
	public void storedDelaysFillTheFieldsAndShortNetworkDelaysAreRaised() {
		// The values are committed before launch, so the screen reads them when it is created.
		this.app().edit().putString("preferences_delay_off", "12").putString("preferences_delay_no_network_off", "5").commit();
		WifiActivity wifi = (WifiActivity) openTab(this.launch(), "WIFI");
		assertEquals("12", ((EditText) wifi.findViewById(R.id.dataEditText1)).getText().toString());
		// With no stored on-delay, the field shows "0".
		assertEquals("0", ((EditText) wifi.findViewById(R.id.dataEditText2)).getText().toString());
		// The stored 5 is raised to 30 both in the field and in storage, and the low-signal delay,
		// which had never been stored, is written as 30 too.
		assertEquals("30", ((EditText) wifi.findViewById(R.id.editText3)).getText().toString());
		assertEquals("30", this.app().getString("preferences_delay_no_network_off", null));
		assertEquals("30", this.app().getString("preferences_delay_low_signal_off", null));
		assertEquals(12, WifiActivity.wifiOffDelay);
	}

	@Test
	public void networkDelaysAreRaisedTo30WhenTheFieldLosesFocus() {
		WifiActivity wifi = (WifiActivity) openTab(this.launch(), "WIFI");
		int[] edits = { R.id.editText3, R.id.editText4 };
		String[] keys = { "preferences_delay_no_network_off", "preferences_delay_low_signal_off" };
		for (int i = 0; i < edits.length; i++) {
			EditText edit = (EditText) wifi.findViewById(edits[i]);
			// Focus must actually land in the field, or moving it away later would not count as
			// losing focus.
			assertTrue(edit.requestFocus());
			edit.setText("10");
			// While the field keeps focus, 10 is stored unchanged.
			assertEquals("10", this.app().getString(keys[i], null));
			// Moving focus to main_layout makes the field lose it, which raises 10 to 30 in both
			// the field and storage.
			assertTrue(wifi.findViewById(R.id.main_layout).requestFocus());
			assertEquals("30", edit.getText().toString());
			assertEquals("30", this.app().getString(keys[i], null));
		}
		assertEquals(30, WifiActivity.noNetworkOffDelay);
		assertEquals(30, WifiActivity.lowSignalOffDelay);

		EditText lowSignal = (EditText) wifi.findViewById(R.id.editText4);
		lowSignal.requestFocus();
		// 90 is above 30, so after losing focus it is kept as typed.
		lowSignal.setText("90");
		wifi.findViewById(R.id.main_layout).requestFocus();
		assertEquals("90", this.app().getString("preferences_delay_low_signal_off", null));
		assertEquals(90, WifiActivity.lowSignalOffDelay);
	}

	@Test
	public void dataButtonsAndDelaysAreStored() {
		DataActivity data = (DataActivity) openTab(this.launch(), "DATA");
		int[] buttons = { R.id.dataOffBtn, R.id.dataOnBtn, R.id.dataToggleBtn, R.id.dataToggle2Btn };
		String[] flags = { "preferences_data_off", "preferences_data_on", "preferences_data_toogle", "preferences_data_toogle2" };
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) data.findViewById(buttons[i]);
			assertEquals(data.getString(R.string.disable), button.getText().toString());
			button.performClick();
			assertTrue(flags[i], this.app().getBoolean(flags[i], false));
			assertEquals(data.getString(R.string.enable), button.getText().toString());
		}
		int[] edits = { R.id.dataEditText1, R.id.dataEditText2, R.id.dataEditText3, R.id.dataEditText4 };
		String[] keys = { "preferences_delay_data_off", "preferences_delay_data_on", "preferences_delay_data_toogle_off",
				"preferences_delay_data_toogle_on" };
		for (int i = 0; i < edits.length; i++) {
			((EditText) data.findViewById(edits[i])).setText("2" + i);
			assertEquals("2" + i, this.app().getString(keys[i], null));
		}
		assertEquals(20, DataActivity.dataOffDelay);
		assertEquals(21, DataActivity.dataOnDelay);
		assertEquals(22, DataActivity.dataToggleOffDelay);
		assertEquals(23, DataActivity.dataToggleOnDelay);
		((EditText) data.findViewById(R.id.dataEditText2)).setText("");
		assertEquals("0", this.app().getString("preferences_delay_data_on", null));
		// Too many digits for a delay: the last one stays.
		((EditText) data.findViewById(R.id.dataEditText1)).setText("99999999999");
		assertEquals("20", this.app().getString("preferences_delay_data_off", null));
		assertEquals(20, DataActivity.dataOffDelay);
	}

	@Test
	public void menuOpensThePreferences() {
		MainActivity main = this.launch();
		// Menu.FIRST is the id of the menu item that opens the preferences.
		assertTrue(shadowOf(main).clickMenuItem(Menu.FIRST));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), next.getComponent().getClassName());
		// The started activity is only recorded, not launched, so it is built here from the
		// recorded intent.
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, next).setup().get();
		assertNotNull(prefs.findPreference("keep_foreground"));
	}
}
