/*
 * Flips preferences_wifi_power_off, the flag ScreenStateReceiver checks when the charger is
 * unplugged before it queues a Wi-Fi-off task, and relabels the buttons.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class PowerOffClickListener implements View.OnClickListener {
    final WifiActivity activity;

    PowerOffClickListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity's preferences can still be null when the click arrives, so they are loaded
        // here first.
        if (activity.preferences == null) {
            activity.preferences = AppUtils.getAppPreferences(activity);
        }
        boolean flag = AppUtils.getBooleanPref(activity.preferences, "preferences_wifi_power_off", false);
        AppUtils.setBooleanPref(activity.preferences, "preferences_wifi_power_off", !flag);
        activity.updateButtonLabels();
    }
}
