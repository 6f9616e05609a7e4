/*
 * Drives ScreenStateService under Robolectric. Each test writes rule flags and delays into the app
 * preferences, starts the service and sends system broadcasts through the main looper. It then
 * checks either the tags in the shared TaskQueue or the Wi-Fi state that WifiManager reports.
 * Queued tasks run on wall-clock time, so the Wi-Fi checks poll with waitFor under real timeouts
 * instead of advancing a fake clock. The queue is one instance shared by every test, which is why
 * setUp and tearDown both clear it, and tearDown also destroys the service that startService
 * recorded.
 */
package com.dorlarel.screenoffwifioff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The background jobs from their start: the service's receiver queues the rules' tasks and its
 * own timer (real time, once a second) carries them out through MonitorTask.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStateServiceTest {

	private Application app;
	private SharedPreferences preferences;
	private WifiManager wifi;
	/**
	 * Set by startService and destroyed in tearDown; a test that destroys the service itself sets
	 * this to null so tearDown skips it.
	 */
	private ServiceController<ScreenStateService> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		preferences = AppUtils.getAppPreferences(app);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Every test reaches the queue through getInstance, so tasks left by an earlier test would
		// otherwise satisfy or break later hasTag checks.
		TaskQueue.getInstance().clear();
		// Each test starts with Wi-Fi reported as disconnected; the no-network test sends no
		// broadcast and relies on this state alone.
		setWifiConnected(false);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		TaskQueue.getInstance().clear();
	}

	private ScreenStateService startService() {
		// Only onCreate runs here, so the tests that broadcast right after this expect the service
		// to react without any start command.
		controller = Robolectric.buildService(ScreenStateService.class).create();
		return controller.get();
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Sent broadcasts are delivered through the main looper, so idling it runs the receivers
		// before the caller's assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setWifiConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		// The Wi-Fi NetworkInfo is always marked available, and connected only when asked.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	/**
	 * Polls every 50 ms until the condition holds or the time is up, then checks once more so a
	 * change at the deadline still counts; a 5000 ms wait allows about 100 polls.
	 */
	private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void screenOffTurnsWifiOffAfterItsDelayAndScreenOnTurnsItBackOn() throws Exception {
		AppUtils.setBooleanPref(preferences, "preferences_wifi_off", true);
		// A delay of 2 is expected to mean seconds, as the elapsed-time check below requires at
		// least 2000 ms.
		AppUtils.setStringPref(preferences, "preferences_delay_off", "2");
		AppUtils.setBooleanPref(preferences, "preferences_wifi_on", true);
		startService();

		long start = System.currentTimeMillis();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(waitFor(() -> !wifi.isWifiEnabled(), 5000));
		// Without this, the 5000 ms wait would also accept Wi-Fi going off at once, ignoring the
		// delay.
		assertTrue(System.currentTimeMillis() - start >= 2000);

		broadcast(Intent.ACTION_SCREEN_ON);
		// No on-delay is stored, so 3 s of polling leaves room for the once-a-second run.
		assertTrue(waitFor(() -> wifi.isWifiEnabled(), 3000));
	}

	@Test
	public void screenOnDropsThePendingOffTasksAndDataRulesQueueTheirTasks() {
		AppUtils.setBooleanPref(preferences, "preferences_wifi_off", true);
		// Every delay is 600 s, so no task comes due during the test and only the queue contents
		// are checked.
		AppUtils.setStringPref(preferences, "preferences_delay_off", "600");
		AppUtils.setBooleanPref(preferences, "preferences_data_off", true);
		AppUtils.setStringPref(preferences, "preferences_delay_data_off", "600");
		AppUtils.setBooleanPref(preferences, "preferences_data_on", true);
		AppUtils.setStringPref(preferences, "preferences_delay_data_on", "600");
		startService();

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(TaskQueue.getInstance().hasTag("WIFI_OFF"));
		assertTrue(TaskQueue.getInstance().hasTag("DATA_OFF"));

		// preferences_wifi_on is not set: the pending Wi-Fi task stays.
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(TaskQueue.getInstance().hasTag("WIFI_OFF"));
		assertFalse(TaskQueue.getInstance().hasTag("DATA_OFF"));
		assertTrue(TaskQueue.getInstance().hasTag("DATA_ON"));
		// Wi-Fi is still enabled because its 600 s off task never ran.
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void chargerRulesSwitchWifi() throws Exception {
		AppUtils.setBooleanPref(preferences, "preferences_wifi_power_off", true);
		AppUtils.setBooleanPref(preferences, "preferences_wifi_power_on", true);
		// No delays are stored for the charger rules, so each switch is expected within 3 s.
		startService();

		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		assertTrue(waitFor(() -> !wifi.isWifiEnabled(), 3000));
		broadcast(Intent.ACTION_POWER_CONNECTED);
		assertTrue(waitFor(() -> wifi.isWifiEnabled(), 3000));

		// Keeping Wi-Fi on during sleep holds back every Wi-Fi-off rule.
		AppUtils.setBooleanPref(AppUtils.getDefaultPreferences(app), "wifi_power_off_except", true);
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		// This passes only if Wi-Fi stays on for the whole 2500 ms, long enough for at least two
		// once-a-second runs to have happened.
		assertFalse(waitFor(() -> !wifi.isWifiEnabled(), 2500));
	}

	@Test
	public void noNetworkTurnsWifiOffAfterItsDelay() throws Exception {
		AppUtils.setBooleanPref(preferences, "preferences_wifi_no_network_off", true);
		AppUtils.setStringPref(preferences, "preferences_delay_no_network_off", "2");
		// Timing starts before the service because no broadcast triggers this rule; it must act on
		// the disconnected state from setUp.
		long start = System.currentTimeMillis();
		startService();

		// 6000 ms covers the 2 s delay plus the time taken to notice the missing network and run
		// the task.
		assertTrue(waitFor(() -> !wifi.isWifiEnabled(), 6000));
		assertTrue(System.currentTimeMillis() - start >= 2000);
	}

	@Test
	public void lowSignalTurnsWifiOffAndARecoveredSignalDropsThePendingTask() throws Exception {
		AppUtils.setBooleanPref(preferences, "preferences_wifi_low_signal_off", true);
		AppUtils.setStringPref(preferences, "preferences_delay_low_signal_off", "600");
		ShadowWifiManager.setSignalLevelInPercent(0.1f);
		// The test destroys the service right away and drives the monitor only through its own
		// run() calls below.
		MonitorTask monitor = new MonitorTask(startService());
		controller.destroy();
		controller = null;

		monitor.run();
		assertTrue(TaskQueue.getInstance().hasTag("WIFI_OFF_LOW_SIGNAL"));
		// A signal of 0.5 counts as recovered, so the next run removes the pending low-signal
		// task.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		monitor.run();
		assertFalse(TaskQueue.getInstance().hasTag("WIFI_OFF_LOW_SIGNAL"));

		// With a 1 s delay, the first run only queues the task: after 1100 ms Wi-Fi is still on,
		// and only a later run carries out the task that is now due.
		AppUtils.setStringPref(preferences, "preferences_delay_low_signal_off", "1");
		ShadowWifiManager.setSignalLevelInPercent(0.1f);
		monitor.run();
		Thread.sleep(1100);
		assertTrue(wifi.isWifiEnabled());
		monitor.run();
		assertTrue(waitFor(() -> !wifi.isWifiEnabled(), 3000));
	}

	@Test
	public void wifiConnectedAndDisconnectedSwitchMobileData() {
		AppUtils.setBooleanPref(preferences, "preferences_data_toogle", true);
		AppUtils.setBooleanPref(preferences, "preferences_data_toogle2", true);
		// Both data tasks are queued with 600 s delays beforehand, so the test can see which ones
		// each Wi-Fi change removes.
		TaskQueue.getInstance().addTask(new DelayedTask("Data on", 600000L, "DATA_ON"));
		TaskQueue.getInstance().addTask(new DelayedTask("Data off", 600000L, "DATA_OFF"));

		setWifiConnected(true);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertFalse(TaskQueue.getInstance().hasTag("DATA_ON"));
		// After Wi-Fi connects, DATA_ON is gone and a DATA_OFF task is still queued.
		assertTrue(TaskQueue.getInstance().hasTag("DATA_OFF"));

		setWifiConnected(false);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertFalse(TaskQueue.getInstance().hasTag("DATA_OFF"));
	}

	@Test
	public void keepForegroundPutsTheNotificationUpAndTakesItDown() {
		// keep_foreground is read from the default preferences, as set before the service is
		// created.
		AppUtils.setBooleanPref(AppUtils.getDefaultPreferences(app), "keep_foreground", true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		startService();
		assertNotNull(shadowOf(nm).getNotification(1));
		// android.title is the extras key under which the notification keeps its title.
		assertEquals(app.getString(R.string.app_name), shadowOf(nm).getNotification(1).extras.getCharSequence("android.title").toString());

		// Switched in the preferences screen, through KeepForegroundChangeListener.
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		// The box's order is passed as its list position, which holds only while it keeps that
		// place in the screen.
		CheckBoxPreference box = (CheckBoxPreference) prefs.findPreference("keep_foreground");
		// A click on the item toggles the check box as a tap would; the first click turns it off
		// and removes notification 1, and the second brings it back.
		prefs.getPreferenceScreen().onItemClick(prefs.getListView(), null, box.getOrder(), 0);
		assertNull(shadowOf(nm).getNotification(1));
		prefs.getPreferenceScreen().onItemClick(prefs.getListView(), null, box.getOrder(), 0);
		assertNotNull(shadowOf(nm).getNotification(1));
	}
}
