/*
 * onCreate publishes the instance through a static field, loads the app preferences that
 * ScreenStateReceiver reads, registers the receiver and starts a one-second timer. onDestroy
 * undoes these steps and clears the instance. Foreground mode is applied at creation from
 * keep_foreground and can be switched later through enableForeground and disableForeground.
 */
package com.dorlarel.screenoffwifioff;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;

/**
 * Background part of the app. It receives the screen and charger broadcasts, which can only be
 * registered at run time, and runs MonitorTask once a second to carry out the queued tasks.
 */
public class ScreenStateService extends Service {

	private static final int NOTIFICATION_ID = 1;

	/**
	 * Null before onCreate and after onDestroy, so callers of getInstance must check for null.
	 */
	private static ScreenStateService instance;

	Context context;
	SharedPreferences preferences;
	int heartBeatCount = 0;
	int heartBeatLimit = 60;

	private Timer timer;
	private ScreenStateReceiver receiver;

	public static ScreenStateService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		this.context = this;
		// Loaded before the receiver is registered, because the receiver reads these preferences
		// on the first broadcast.
		this.preferences = AppUtils.getAppPreferences(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		this.receiver = new ScreenStateReceiver(this);
		this.registerReceiver(this.receiver, filter);

		this.timer = new Timer();
		// First run after one second, then every second, on the Timer's own thread rather than the
		// main thread.
		this.timer.schedule(new MonitorTask(this), 1000, 1000);

		// keep_foreground is stored by PrefsActivity in the default preferences.
		if (AppUtils.getBooleanPref(AppUtils.getDefaultPreferences(this), "keep_foreground", false)) {
			this.enableForeground();
		}
	}

	@Override
	public void onDestroy() {
		// Without this cancel the timer thread would keep running MonitorTask after the service is
		// gone.
		this.timer.cancel();
		this.unregisterReceiver(this.receiver);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void enableForeground() {
		String title = this.getString(R.string.app_name);
		// The same id goes to buildNotification and startForeground, and stopForeground(true)
		// removes the notification shown here.
		this.startForeground(NOTIFICATION_ID, AppUtils.buildNotification(this, R.drawable.ic_notification, title, title, NOTIFICATION_ID));
	}

	public void disableForeground() {
		this.stopForeground(true);
	}
}
