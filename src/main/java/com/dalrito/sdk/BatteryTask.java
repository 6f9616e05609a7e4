/*
 * Logs the battery level and plug state once through DebugLog. Registering a null receiver returns
 * the last sticky ACTION_BATTERY_CHANGED intent without subscribing to later ones.
 */
package com.dalrito.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.dalrito.sdk.util.DebugLog;

/**
 * Reads the battery state once when the service starts.
 */
public final class BatteryTask {
	public static void init(Context context) {
		Intent battery = context.registerReceiver(null , new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Null when no battery broadcast is sticky; a missing extra is logged as -1.
		if (battery != null) {
			DebugLog.log(10 , 1 , battery.getIntExtra(BatteryManager.EXTRA_LEVEL , -1) , battery.getIntExtra(BatteryManager.EXTRA_PLUGGED , -1));
		}
	}

	private BatteryTask() {
	}
}
