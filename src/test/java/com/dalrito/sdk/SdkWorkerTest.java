/*
 * Drives the helper SDK's SdkService by hand under Robolectric: each intent the code under test
 * starts is taken from the shadow application and passed to onStartCommand, and alarms are fired
 * from the shadow AlarmManager. setUp writes sdk_config.json, starts LocalServer on a free port,
 * points the dalrito.sdk.server and adboost.mediation.url system properties at it, and empties the
 * posted list and both databases so tests don't see each other's data. The worker runs on another
 * thread, so every check polls through await, which also runs the main looper so that posted
 * results get delivered.
 */
package com.dalrito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdDatabase;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.storage.ConfigDatabase;
import com.dalrito.sdk.connectivity.PendingDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.LocalServer;
import server.SdkSyncHandler;

/**
 * The helper SDK from AdBoost.appStarted on: the service, its worker, the ad reports and the
 * sync with the local stand-in of the SDK's server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWorkerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private HttpServer server;
	private File config;
	private ServiceController<SdkService> controller;
	/**
	 * Pre-incremented in command, so each onStartCommand call gets a new start id, starting at 1.
	 */
	private int startId = 0;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		config = new File(folder.getRoot(), "sdk_config.json");
		// After a sync, the test expects the a_i values here to reach ConfigDatabase as age 34 and
		// gender FEMALE.
		Files.writeString(config.toPath(), "{\"g_a\": 1, \"a_i\": {\"a\": 34, \"g\": \"f\"}, \"m\": {\"a\": [\"StartApp\"]}}");
		server = LocalServer.start(0, folder.getRoot());
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("dalrito.sdk.server", base);
		System.setProperty("adboost.mediation.url", base);
		// posted is static, so without clearing it here it would carry over between tests.
		SdkSyncHandler.posted.clear();
		AdDatabase.getInstance(app).clear();
		PendingDatabase.getInstance(app).clearAll();
		// create() runs onCreate once; start commands are delivered later through command(), not
		// by the controller.
		controller = Robolectric.buildService(SdkService.class).create();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void appStartReportSyncCloseAndBoot() throws Exception {
		// appStarted stores the key and starts the service; the TYPE_2 start intent is kept and
		// delivered only after a report exists.
		assertTrue(AdBoost.appStarted(app, "account-1"));
		assertEquals("account-1", SdkSettings.loadAccountKey(app));
		Intent start = nextStartedService();
		assertEquals(MessageType.TYPE_2, SdkScheduler.getMessageType(start));

		// Recording an ad request starts the service again, and delivering that intent stores one
		// report in AdDatabase.
		AdRequests.send(app, "InMobi", AdRequests.AdType.BANNER, true, false);
		command(nextStartedService());
		await(() -> AdDatabase.getInstance(app).loadAll().length() == 1);

		command(start);
		// The sync must post twice and empty AdDatabase; the first post is the upload that carries
		// the key and the reports.
		await(() -> SdkSyncHandler.posted.size() == 2 && AdDatabase.getInstance(app).loadAll().length() == 0);
		JSONObject upload = new JSONObject(SdkSyncHandler.posted.get(0));
		assertEquals("account-1", upload.getString("k"));
		assertEquals("InMobi", upload.getJSONArray("r").getJSONObject(0).getString("[272]"));
		AdConfig targeting = ConfigDatabase.getInstance(app).readConfig();
		assertEquals(Integer.valueOf(34), targeting.getAge());
		assertEquals(ConfigDatabase.Gender.FEMALE, targeting.getGender());
		// After a successful sync, the next TYPE_2 is scheduled again.
		assertTrue(SdkScheduler.isScheduled(app, MessageType.TYPE_2));

		AdBoost.appClosed(app);
		// After appClosed, firing the TYPE_1001 alarm must make the service stop itself.
		fireAlarm(MessageType.TYPE_1001);
		await(() -> shadowOf(controller.get()).isStoppedBySelf());

		new SdkBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A boot broadcast must start the service with the AS extra set to true.
		assertTrue(nextStartedService().getBooleanExtra("AS", false));
	}

	@Test
	public void offlineSyncWaitsForConnectivityAndKeepsServiceRunning() throws Exception {
		SdkSettings.setAccountKey(app, "account-2");
		SdkSettings.setPrimaryClass(app, com.dalrito.adboost.storage.AdRequestHandler.class);
		setConnected(false);
		SdkScheduler.startService(app, MessageType.TYPE_2, null);
		command(nextStartedService());
		// Without a connection the TYPE_2 sync can't run, so it waits as a trigger in
		// PendingDatabase.
		await(() -> PendingDatabase.getInstance(app).hasTrigger(MessageType.TYPE_2));

		SdkScheduler.startService(app, MessageType.TYPE_1001, null);
		command(nextStartedService());
		// Waits and idles long enough for a stop to happen; the waiting trigger must keep the
		// service running, and nothing may be posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		assertTrue(SdkSyncHandler.posted.isEmpty());

		setConnected(true);
		// The connection comes back through a CONNECTIVITY_ACTION broadcast carrying the connected
		// info; the waiting sync then posts once and its trigger is removed.
		Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		broadcast.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, activeNetworkInfo());
		app.sendBroadcast(broadcast);
		await(() -> SdkSyncHandler.posted.size() == 1 && !PendingDatabase.getInstance(app).hasTrigger(MessageType.TYPE_2));
	}

	@Test
	public void syncLeftWaitingByAnEarlierProcessRunsWhenTheServiceStarts() throws Exception {
		SdkSettings.setAccountKey(app, "account-4");
		SdkSettings.setPrimaryClass(app, com.dalrito.adboost.storage.AdRequestHandler.class);
		// A CONNECTED_TRIGGER entry for TYPE_2, inserted as if an earlier process had left it; the
		// zeros are passed as they stand.
		PendingDatabase.getInstance(app).insertEntry(MessageType.CONNECTED_TRIGGER.getCode(), MessageType.TYPE_2, 0, 0, 0);
		SdkScheduler.startService(app, MessageType.TYPE_1001, null);
		command(nextStartedService());
		await(() -> SdkSyncHandler.posted.size() == 1 && !PendingDatabase.getInstance(app).hasTrigger(MessageType.TYPE_2));
		// With nothing left waiting, the next TYPE_1001 start lets the service stop itself.
		SdkScheduler.startService(app, MessageType.TYPE_1001, null);
		command(nextStartedService());
		await(() -> shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void failedSyncKeepsReportsAndSchedulesNext() throws Exception {
		// Without sdk_config.json the sync fails; the test expects the post to have been recorded,
		// the report to stay in AdDatabase and the next TYPE_2 to be scheduled anyway.
		assertTrue(config.delete());
		SdkSettings.setAccountKey(app, "account-3");
		SdkSettings.setPrimaryClass(app, com.dalrito.adboost.storage.AdRequestHandler.class);
		AdRequests.send(app, "AdMob", AdRequests.AdType.INTERSTITIAL, false, true);
		command(nextStartedService());
		SdkScheduler.startService(app, MessageType.TYPE_2, null);
		command(nextStartedService());
		await(() -> SdkScheduler.isScheduled(app, MessageType.TYPE_2));
		assertEquals(1, SdkSyncHandler.posted.size());
		assertEquals(1, AdDatabase.getInstance(app).loadAll().length());
	}

	/**
	 * Takes the next intent the application started and checks that it targets SdkService; a null
	 * means nothing was started.
	 */
	private Intent nextStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull(intent);
		assertEquals(SdkService.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void command(Intent intent) {
		// Calls onStartCommand directly on the created service, with flags 0.
		controller.get().onStartCommand(intent, 0, ++startId);
	}

	/**
	 * Fires the first scheduled alarm whose saved intent carries type, then delivers the service
	 * start that it causes; fails if there is no such alarm.
	 */
	private void fireAlarm(MessageType type) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Alarms without a PendingIntent are skipped.
			if (alarm.operation != null && SdkScheduler.getMessageType(shadowOf(alarm.operation).getSavedIntent()) == type) {
				alarms.fireAlarm(alarm);
				command(nextStartedService());
				return;
			}
		}
		throw new AssertionError("no alarm for " + type);
	}

	private NetworkInfo activeNetworkInfo() {
		return ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private void setConnected(boolean connected) {
		// Builds Wi-Fi network info in the connected or disconnected state and makes it the active
		// network.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until the worker thread's result shows, for at most ten seconds. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked once more after the loop, so one that turns true during the
		// last sleep still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
