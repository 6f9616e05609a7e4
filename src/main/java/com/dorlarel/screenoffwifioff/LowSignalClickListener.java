/*
 * Flips the preferences_wifi_low_signal_off flag on each click and relabels WifiActivity's buttons
 * to match.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class LowSignalClickListener implements View.OnClickListener {
    final WifiActivity activity;

    LowSignalClickListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity's preferences can still be null when the click arrives, so they are loaded
        // here first.
        if (activity.preferences == null) {
            activity.preferences = AppUtils.getAppPreferences(activity);
        }
        boolean flag = AppUtils.getBooleanPref(activity.preferences, "preferences_wifi_low_signal_off", false);
        AppUtils.setBooleanPref(activity.preferences, "preferences_wifi_low_signal_off", !flag);
        // Relabels after the write, so the button shows the new value.
        activity.updateButtonLabels();
    }
}
