/*
 * Flips the preferences_wifi_off flag, which ScreenStateReceiver checks on screen off before it
 * queues a Wi-Fi-off task, and relabels the buttons.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class WifiOffClickListener implements View.OnClickListener {
    final WifiActivity activity;

    WifiOffClickListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Loads the app preferences if the activity has not set them yet.
        if (activity.preferences == null) {
            activity.preferences = AppUtils.getAppPreferences(activity);
        }
        boolean wifiOnOff = AppUtils.getBooleanPref(activity.preferences, "preferences_wifi_off", false);
        // An absent key counts as false, so the first click stores true.
        wifiOnOff = !wifiOnOff;
        AppUtils.setBooleanPref(activity.preferences, "preferences_wifi_off", wifiOnOff);
        // Relabels from the value just written.
        activity.updateButtonLabels();
    }
}
