/*
 * Turns Wi-Fi off on the thread that runs it, unless the wifi_power_off_except default preference
 * is true; when that preference is unset it reads as false, so Wi-Fi is switched off.
 */
package com.dorlarel.screenoffwifioff;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

class WifiOffTask implements Runnable {
    private final Context context;

    WifiOffTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences defaultPreferences = AppUtils.getDefaultPreferences(this.context);
        boolean keepWifiOnDuringSleep = AppUtils.getBooleanPref(defaultPreferences, "wifi_power_off_except", false); // Keep WIFI connection (if possible) während Sleep?

        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // The isWifiEnabled check skips the call when Wi-Fi is already off.
        if (wifiMgr.isWifiEnabled() && !keepWifiOnDuringSleep) {
            wifiMgr.setWifiEnabled(false);
        }
    }
}
