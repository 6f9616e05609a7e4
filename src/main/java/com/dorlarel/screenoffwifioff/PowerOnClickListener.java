/*
 * Flips preferences_wifi_power_on, the flag ScreenStateReceiver checks when the charger is plugged
 * in before it queues a Wi-Fi-on task, and relabels the buttons.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class PowerOnClickListener implements View.OnClickListener {
    final WifiActivity activity;

    PowerOnClickListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity's preferences can still be null when the click arrives, so they are loaded
        // here first.
        if (activity.preferences == null) {
            activity.preferences = AppUtils.getAppPreferences(activity);
        }
        boolean flag = AppUtils.getBooleanPref(activity.preferences, "preferences_wifi_power_on", false);
        AppUtils.setBooleanPref(activity.preferences, "preferences_wifi_power_on", !flag);
        activity.updateButtonLabels();
    }
}
