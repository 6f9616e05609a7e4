/*
 * Tests WifiReceiver with a ReceiverListener that hands received intents back to the receiver and
 * records each onToggle call as type:active, answering with sends. setWifi installs Wi-Fi network
 * info and, when connecting, broadcasts a Wi-Fi state change and runs the main looper so the
 * receiver reacts. The checks read alarms from the shadow AlarmManager, the cooldown from
 * PendingDatabase, the rows logged in the MWT table and whether the receiver is still registered.
 * Time moves only through ShadowSystemClock.
 */
package com.dalrito.sdk.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.dalrito.sdk.AnalyticsDatabase;
import com.dalrito.sdk.MessageType;
import com.dalrito.sdk.SdkScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/** The Wi-Fi wait: a message held until Wi-Fi connects or its deadline passes. */
@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> toggles = new ArrayList<String>();
	private boolean sends = true;
	private WifiReceiver receiver;
	/**
	 * Initialised from app, so it has to stay declared after app.
	 */
	private final PendingDatabase pending = PendingDatabase.getInstance(app);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setUp() {
		// Empties both stores so that cooldowns and logged rows from earlier tests don't carry
		// over.
		pending.clearAll();
		AnalyticsDatabase.getInstance(app).getWritableDatabase().delete("MWT", null, null);
		receiver = new WifiReceiver(app, new ReceiverListener() {
			public void onEvent(NetworkReceiver from, Intent intent) {
				from.handleIntent(intent);
			}

			public void onData(MessageType type, Bundle data) {
			}

			public boolean onToggle(MessageType type, boolean active) {
				toggles.add(type + ":" + active);
				return sends;
			}
		});
	}

	private void setWifi(boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		// A disconnect only changes the stored info and sends no broadcast.
		if (connected) {
			app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** When the alarm of type goes off, -1 if none is set. */
	private long alarmAt(MessageType type) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (SdkScheduler.getMessageType(shadowOf(alarm.operation).getSavedIntent()) == type) {
				// The trigger time is on the elapsed-realtime clock, which is what the tests
				// compare it with.
				return alarm.getTriggerAtMs();
			}
		}
		return -1;
	}

	private String waitTimes() {
		Cursor cursor = AnalyticsDatabase.getInstance(app).getReadableDatabase().rawQuery("SELECT m, wt FROM MWT ORDER BY _id", null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			// Each row reads as type=wait, e.g. TYPE_2=6.
			rows.append(cursor.getString(0)).append('=').append(cursor.getLong(1)).append(' ');
		}
		cursor.close();
		return rows.toString().trim();
	}

	private void assertCleared() {
		assertFalse(receiver.isPending());
		// A cooldown of -1 means no entry, as opposed to -2 while waiting for Wi-Fi or a timestamp
		// once Wi-Fi has come.
		assertEquals(-1, pending.getCooldown(MessageType.WIFI_ENABLE_TRIGGER.getCode()));
		assertFalse(registered());
	}

	private boolean registered() {
		return shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.broadcastReceiver == receiver);
	}

	@Test
	public void deadlineSendsTheMessageAsFailedWhenWifiNeverComes() {
		setWifi(true);
		// With Wi-Fi connected, the message goes out at once: one row with wait 0 and nothing left
		// pending.
		receiver.schedule(MessageType.TYPE_2, 5000, 1000);
		assertEquals("TYPE_2=0", waitTimes());
		assertFalse(receiver.isPending());

		setWifi(false);
		// Without Wi-Fi the message is held: cooldown -2, an alarm at the 5000 ms deadline, and
		// the receiver registered.
		receiver.schedule(MessageType.TYPE_2, 5000, 1000);
		assertTrue(receiver.isPending());
		assertEquals(-2, pending.getCooldown(MessageType.WIFI_ENABLE_TRIGGER.getCode()));
		assertEquals(SystemClock.elapsedRealtime() + 5000, alarmAt(MessageType.WIFI_ENABLE_TRIGGER));
		assertTrue(registered());

		// The alarm goes off a little late, as alarms do.
		ShadowSystemClock.advanceBy(Duration.ofMillis(6000));
		// Accepting the deadline trigger sends the message with a false toggle and logs 6, the
		// 6000 ms that passed counted in seconds.
		assertTrue(receiver.accepts(MessageType.WIFI_ENABLE_TRIGGER));
		assertEquals(List.of("TYPE_2:true", "TYPE_2:false"), toggles);
		assertEquals("TYPE_2=0 TYPE_2=6", waitTimes());
		assertCleared();
	}

	@Test
	public void wifiStartsTheCooldownAfterWhichTheMessageIsSent() {
		setWifi(false);
		// A 60000 ms deadline with a 1000 ms cooldown.
		receiver.schedule(MessageType.TYPE_2, 60000, 1000);
		ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
		setWifi(true);
		// Wi-Fi arriving after 2000 ms stores the current time as the cooldown and sets the data
		// trigger 1000 ms later.
		assertEquals(SystemClock.elapsedRealtime(), pending.getCooldown(MessageType.WIFI_ENABLE_TRIGGER.getCode()));
		assertEquals(SystemClock.elapsedRealtime() + 1000, alarmAt(MessageType.WIFI_DATA_TRIGGER));

		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		// After 1500 ms the data trigger is accepted: one true toggle, one logged row, and the
		// deadline alarm is cancelled.
		assertTrue(receiver.accepts(MessageType.WIFI_DATA_TRIGGER));
		assertEquals(List.of("TYPE_2:true"), toggles);
		assertEquals(1, waitTimes().split(" ").length);
		assertEquals(-1, alarmAt(MessageType.WIFI_ENABLE_TRIGGER));
		assertCleared();
	}
}
