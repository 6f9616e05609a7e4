/*
 * Builds the Wi-Fi settings screen. It wires each toggle button and delay field to its listener,
 * loads the stored delays into the fields and into static fields, and labels each button from its
 * stored flag. Delays are stored as strings, and a missing or empty one is read as 0. The
 * no-network and low-signal delays are raised to at least 30 seconds and saved back. The static
 * debug flag gates extra logging in MonitorTask and WifiReceiver.
 */
package com.dorlarel.screenoffwifioff;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class WifiActivity extends Activity {

	/**
	 * Loaded in onCreate before any delay is read or any label is set; updateButtonLabels reads
	 * it.
	 */
	SharedPreferences preferences;

	/**
	 * Delays parsed from preferences in onCreate as whole numbers; onCreate raises the no-network
	 * and low-signal delays to at least 30.
	 */
	public static int wifiOffDelay = 0;
	public static int wifiOnDelay = 0;
	public static int noNetworkOffDelay = 0;
	public static int lowSignalOffDelay = 0;
	public static boolean enabled = false;
	/**
	 * When true, MonitorTask and WifiReceiver write extra log lines: heartbeats, task names,
	 * received actions and signal strength.
	 */
	public static boolean debug = false;

	Button wifiOnButton;
	Button wifiOffButton;
	EditText wifiOffDelayEdit;
	EditText wifiOnDelayEdit;
	EditText noNetworkDelayEdit;
	EditText lowSignalDelayEdit;
	Button wifiOffNoNetworkButton;
	Button wifiOffLowSignalButton;
	Button wifiOffPowerButton;
	Button wifiOnPowerButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.wifi);

		this.wifiOffButton = (Button) findViewById(R.id.dataOffBtn);
		this.wifiOffButton.setOnClickListener(new WifiOffClickListener(this));

		this.wifiOnButton = (Button) findViewById(R.id.dataOnBtn);
		this.wifiOnButton.setOnClickListener(new WifiOnClickListener(this));

		this.wifiOffNoNetworkButton = (Button) findViewById(R.id.wifiOffBtn2);
		this.wifiOffNoNetworkButton.setOnClickListener(new NoNetworkClickListener(this));

		this.wifiOffLowSignalButton = (Button) findViewById(R.id.wifiOffBtn3);
		this.wifiOffLowSignalButton.setOnClickListener(new LowSignalClickListener(this));

		this.wifiOffPowerButton = (Button) findViewById(R.id.wifiOffPwrBtn);
		this.wifiOffPowerButton.setOnClickListener(new PowerOffClickListener(this));

		this.wifiOnPowerButton = (Button) findViewById(R.id.wifiOnPwrBtn);
		this.wifiOnPowerButton.setOnClickListener(new PowerOnClickListener(this));

		// updateButtonLabels and the delay reads below need preferences, so they are loaded here
		// if not already set.
		if (this.preferences == null) {
			this.preferences = AppUtils.getAppPreferences(this);
		}

		// enable/disable
		this.updateButtonLabels();

		// delay off
		this.wifiOffDelayEdit = (EditText) findViewById(R.id.dataEditText1);
		// A missing or empty stored delay falls back to "0" so that parseInt gets a number.
		String delay = AppUtils.getStringPref(this.preferences, "preferences_delay_off");
		if (StringUtils.isNullOrEmpty(delay)) {
			delay = "0";
		}
		// The text is set before the watcher is attached, so filling the field here does not
		// trigger a save back to preferences.
		this.wifiOffDelayEdit.setText(delay);
		WifiActivity.wifiOffDelay = Integer.parseInt(delay);
		this.wifiOffDelayEdit.addTextChangedListener(new WifiOffDelayWatcher(this));

		// delay on
		this.wifiOnDelayEdit = (EditText) findViewById(R.id.dataEditText2);
		delay = AppUtils.getStringPref(this.preferences, "preferences_delay_on");
		if (StringUtils.isNullOrEmpty(delay)) {
			delay = "0";
		}
		this.wifiOnDelayEdit.setText(delay);
		WifiActivity.wifiOnDelay = Integer.parseInt(delay);
		this.wifiOnDelayEdit.addTextChangedListener(new WifiOnDelayWatcher(this));

		// no network delay, at least 30
		this.noNetworkDelayEdit = (EditText) findViewById(R.id.editText3);
		delay = AppUtils.getStringPref(this.preferences, "preferences_delay_no_network_off");
		if (StringUtils.isNullOrEmpty(delay)) {
			delay = "0";
		}
		WifiActivity.noNetworkOffDelay = Integer.parseInt(delay);
		// Stored values below 30 are replaced. For example, a missing value becomes "0" and then
		// 30, and "30" is written back, so MonitorTask, which reads this key, also uses 30.
		if (WifiActivity.noNetworkOffDelay < 30) {
			WifiActivity.noNetworkOffDelay = 30;
			delay = "30";
			this.noNetworkDelayEdit.setText("30");
			AppUtils.setStringPref(this.preferences, "preferences_delay_no_network_off", "30");
		}
		// delay is now either the stored value or "30", so parsing it again leaves the static
		// field unchanged.
		this.noNetworkDelayEdit.setText(delay);
		WifiActivity.noNetworkOffDelay = Integer.parseInt(delay);
		this.noNetworkDelayEdit.addTextChangedListener(new NoNetworkDelayWatcher(this));
		this.noNetworkDelayEdit.setOnFocusChangeListener(new NoNetworkFocusListener(this));

		// low signal delay, at least 30
		this.lowSignalDelayEdit = (EditText) findViewById(R.id.editText4);
		delay = AppUtils.getStringPref(this.preferences, "preferences_delay_low_signal_off");
		if (StringUtils.isNullOrEmpty(delay)) {
			delay = "0";
		}
		WifiActivity.lowSignalOffDelay = Integer.parseInt(delay);
		// Applies the same floor of 30 as the no-network delay and saves it under the low-signal
		// key that MonitorTask reads.
		if (WifiActivity.lowSignalOffDelay < 30) {
			WifiActivity.lowSignalOffDelay = 30;
			delay = "30";
			this.lowSignalDelayEdit.setText("30");
			AppUtils.setStringPref(this.preferences, "preferences_delay_low_signal_off", "30");
		}
		this.lowSignalDelayEdit.setText(delay);
		WifiActivity.lowSignalOffDelay = Integer.parseInt(delay);
		this.lowSignalDelayEdit.addTextChangedListener(new LowSignalDelayWatcher(this));
		this.lowSignalDelayEdit.setOnFocusChangeListener(new LowSignalFocusListener(this));

		// Suck focus away from edit text.
		View mainLayout = findViewById(R.id.main_layout);
		mainLayout.requestFocus();
	}

	/**
	 * Sets each of the six buttons' text from its stored flag: a false or missing flag shows the
	 * disable string, and a true flag shows enable. onCreate calls it after the buttons are found
	 * and preferences are loaded.
	 */
	final void updateButtonLabels() {

		// Wifi disable
		if (!(AppUtils.getBooleanPref(this.preferences, "preferences_wifi_off", false))) {
			this.wifiOffButton.setText(this.getResources().getString(R.string.disable));
		} else {
			this.wifiOffButton.setText(this.getResources().getString(R.string.enable));
		}

		// Wifi enable
		if (!(AppUtils.getBooleanPref(this.preferences, "preferences_wifi_on", false))) {
			this.wifiOnButton.setText(this.getResources().getString(R.string.disable));
		} else {
			this.wifiOnButton.setText(this.getResources().getString(R.string.enable));
		}

		// No network
		if (!(AppUtils.getBooleanPref(this.preferences, "preferences_wifi_no_network_off", false))) {
			this.wifiOffNoNetworkButton.setText(this.getResources().getString(R.string.disable));
		} else {
			this.wifiOffNoNetworkButton.setText(this.getResources().getString(R.string.enable));
		}

		// Low Signal
		if (!(AppUtils.getBooleanPref(this.preferences, "preferences_wifi_low_signal_off", false))) {
			this.wifiOffLowSignalButton.setText(this.getResources().getString(R.string.disable));
		} else {
			this.wifiOffLowSignalButton.setText(this.getResources().getString(R.string.enable));
		}

		// Power Off
		if (!(AppUtils.getBooleanPref(this.preferences, "preferences_wifi_power_off", false))) {
			this.wifiOffPowerButton.setText(this.getResources().getString(R.string.disable));
		} else {
			this.wifiOffPowerButton.setText(this.getResources().getString(R.string.enable));
		}

		// Power On
		if (!(AppUtils.getBooleanPref(this.preferences, "preferences_wifi_power_on", false))) {
			this.wifiOnPowerButton.setText(this.getResources().getString(R.string.disable));
		} else {
			this.wifiOnPowerButton.setText(this.getResources().getString(R.string.enable));
		}
	}

}
