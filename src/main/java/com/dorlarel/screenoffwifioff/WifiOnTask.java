/*
 * Turns Wi-Fi on if it is off, on whichever thread runs it; AppUtils.enableWifiAsync starts it on
 * a new one.
 */
package com.dorlarel.screenoffwifioff;

import android.content.Context;
import android.net.wifi.WifiManager;

class WifiOnTask implements Runnable {
    private final Context context;

    WifiOnTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiMgr.isWifiEnabled()) {
            wifiMgr.setWifiEnabled(true);
        }
    }
}
