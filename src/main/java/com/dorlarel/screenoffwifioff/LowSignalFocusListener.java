/*
 * When the low-signal delay field loses focus, settles its value: parses it, raises it to at least
 * 30, stores it and writes it back into the field.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class LowSignalFocusListener implements View.OnFocusChangeListener {
    final WifiActivity activity;

    LowSignalFocusListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String delay = activity.lowSignalDelayEdit.getText().toString();
            if (StringUtils.isNullOrEmpty(delay)) {
                delay = "0";
            }
            try {
                WifiActivity.lowSignalOffDelay = Integer.parseInt(delay);
            } catch (NumberFormatException e) {
                // Not an int (too many digits, or no number): the field goes back to the last valid delay.
                delay = "" + WifiActivity.lowSignalOffDelay;
            }
            // Example: typing 5 parses to 5, is raised to 30, is stored as "30" and is shown in
            // the field.
            if (WifiActivity.lowSignalOffDelay < 30) {
                WifiActivity.lowSignalOffDelay = 30;
                delay = "" + WifiActivity.lowSignalOffDelay;
            }
            AppUtils.setStringPref(activity.preferences, "preferences_delay_low_signal_off", delay);
            // setText fires LowSignalDelayWatcher, which parses and stores the same value once
            // more.
            activity.lowSignalDelayEdit.setText(delay);
        }
    }
}
