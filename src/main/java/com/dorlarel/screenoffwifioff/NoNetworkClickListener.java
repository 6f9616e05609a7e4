/*
 * Flips the preferences_wifi_no_network_off flag on each click and relabels WifiActivity's buttons
 * to match.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class NoNetworkClickListener implements View.OnClickListener {
    final WifiActivity activity;

    NoNetworkClickListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity's preferences can still be null when the click arrives, so they are loaded
        // here first.
        if (activity.preferences == null) {
            activity.preferences = AppUtils.getAppPreferences(activity);
        }
        boolean flag = AppUtils.getBooleanPref(activity.preferences, "preferences_wifi_no_network_off", false);
        AppUtils.setBooleanPref(activity.preferences, "preferences_wifi_no_network_off", !flag);
        // Relabels after the write, so the button shows the new value.
        activity.updateButtonLabels();
    }
}
