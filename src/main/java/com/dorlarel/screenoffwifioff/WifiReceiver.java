/*
 * Makes mobile data follow Wi-Fi on any broadcast it receives. If Wi-Fi is connected and
 * "preferences_data_toogle" is on, data is turned off; if Wi-Fi is not connected and
 * "preferences_data_toogle2" is on, data is turned on. Connection state is read live, not from the
 * intent.
 */
package com.dorlarel.screenoffwifioff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (WifiActivity.debug) {
			AppUtils.writeLog("Received action: " + intent.getAction());
		}

		SharedPreferences preferences = AppUtils.getAppPreferences(context);
		boolean dataOffWhenWifiConnected = AppUtils.getBooleanPref(preferences, "preferences_data_toogle", false);
		boolean dataOnWhenWifiDisconnected = AppUtils.getBooleanPref(preferences, "preferences_data_toogle2", false);

		if (AppUtils.isWifiConnected(context)) {
			if (dataOffWhenWifiConnected) {
				// Any waiting opposite data job is dropped first, so a queued DATA_ON cannot later
				// undo the switch made here; DATA_OFF is handled the same way below.
				if (TaskQueue.getInstance().hasTag("DATA_ON")) {
					TaskQueue.getInstance().removeByTag("DATA_ON");
				}
				AppUtils.disableMobileDataAsync(context);
			}
		} else {
			if (dataOnWhenWifiDisconnected) {
				if (TaskQueue.getInstance().hasTag("DATA_OFF")) {
					TaskQueue.getInstance().removeByTag("DATA_OFF");
				}
				AppUtils.enableMobileDataAsync(context);
			}
		}

	}

}
