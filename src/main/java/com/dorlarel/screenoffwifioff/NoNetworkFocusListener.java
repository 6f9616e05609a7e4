/*
 * When the no-network delay field loses focus, settles its value: parses it, raises it to at least
 * 30, stores it and writes it back into the field.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class NoNetworkFocusListener implements View.OnFocusChangeListener {
    final WifiActivity activity;

    NoNetworkFocusListener(WifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String delay = activity.noNetworkDelayEdit.getText().toString();
            if (StringUtils.isNullOrEmpty(delay)) {
                delay = "0";
            }
            try {
                WifiActivity.noNetworkOffDelay = Integer.parseInt(delay);
            } catch (NumberFormatException e) {
                // Not an int (too many digits, or no number): the field goes back to the last valid delay.
                delay = "" + WifiActivity.noNetworkOffDelay;
            }
            // The value is raised to at least 30. For example, a blank field becomes 0 and then
            // 30, and the field is rewritten to show the stored value.
            if (WifiActivity.noNetworkOffDelay < 30) {
                WifiActivity.noNetworkOffDelay = 30;
                delay = "" + WifiActivity.noNetworkOffDelay;
            }
            // A value of 30 or more goes through unchanged: typing 45 stores "45" and leaves the
            // field showing 45.
            AppUtils.setStringPref(activity.preferences, "preferences_delay_no_network_off", delay);
            // setText fires NoNetworkDelayWatcher, which parses and stores the same value once
            // more, so storage and field end up equal.
            activity.noNetworkDelayEdit.setText(delay);
        }
    }
}
