/*
 * Keeps the Data tab's settings in the app preferences and mirrors the four delays in public
 * static ints that other classes can read while this activity is gone. Each button toggles a
 * boolean flag through its own click listener. Each edit field is filled from storage and then
 * watched, so later edits are written back. updateButtonLabels is not private, so code outside the
 * class can relabel the buttons after a flag changes.
 */
package com.dorlarel.screenoffwifioff;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Settings screen for the mobile data rules, the twin of WifiActivity: it loads the saved delays
 * into static fields, wires each button and edit field to its listener, and labels the buttons
 * from the stored flags.
 */
public class DataActivity extends Activity {

	/**
	 * Set in onCreate only when still null, after the click listeners are attached and before any
	 * label or delay is read.
	 */
	SharedPreferences preferences;

	/**
	 * Delays in seconds, since ScreenStateReceiver multiplies the stored values by 1000. They are
	 * static, so they outlive the activity and are overwritten on every onCreate.
	 */
	public static int dataOffDelay = 0;
	public static int dataOnDelay = 0;
	public static int dataToggleOffDelay = 0;
	public static int dataToggleOnDelay = 0;

	Button dataOffButton;
	Button dataOnButton;
	Button dataToggleButton;
	Button dataToggle2Button;
	EditText dataOffDelayEdit;
	EditText dataOnDelayEdit;
	EditText dataToggleOffDelayEdit;
	EditText dataToggleOnDelayEdit;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.data);

		// Each listener is given this activity instead of state of its own.
		this.dataOffButton = (Button) findViewById(R.id.dataOffBtn);
		this.dataOffButton.setOnClickListener(new DataOffClickListener(this));

		this.dataOnButton = (Button) findViewById(R.id.dataOnBtn);
		this.dataOnButton.setOnClickListener(new DataOnClickListener(this));

		this.dataToggleButton = (Button) findViewById(R.id.dataToggleBtn);
		this.dataToggleButton.setOnClickListener(new DataToggleClickListener(this));

		this.dataToggle2Button = (Button) findViewById(R.id.dataToggle2Btn);
		this.dataToggle2Button.setOnClickListener(new DataToggle2ClickListener(this));

		// Must run before updateButtonLabels and loadDelay, which both read preferences. The null
		// check keeps an instance that is already set.
		if (this.preferences == null) {
			this.preferences = AppUtils.getAppPreferences(this);
		}

		// enable/disable
		this.updateButtonLabels();

		// delay off
		this.dataOffDelayEdit = (EditText) findViewById(R.id.dataEditText1);
		DataActivity.dataOffDelay = this.loadDelay(this.dataOffDelayEdit, "preferences_delay_data_off");
		this.dataOffDelayEdit.addTextChangedListener(new DataOffDelayWatcher(this));

		// delay on
		this.dataOnDelayEdit = (EditText) findViewById(R.id.dataEditText2);
		DataActivity.dataOnDelay = this.loadDelay(this.dataOnDelayEdit, "preferences_delay_data_on");
		this.dataOnDelayEdit.addTextChangedListener(new DataOnDelayWatcher(this));

		// toggle delays
		this.dataToggleOffDelayEdit = (EditText) findViewById(R.id.dataEditText3);
		// The key strings are kept exactly as written, "toogle" included, because stored values
		// are found under these exact names.
		DataActivity.dataToggleOffDelay = this.loadDelay(this.dataToggleOffDelayEdit, "preferences_delay_data_toogle_off");
		this.dataToggleOffDelayEdit.addTextChangedListener(new DataToggleOffDelayWatcher(this));

		this.dataToggleOnDelayEdit = (EditText) findViewById(R.id.dataEditText4);
		DataActivity.dataToggleOnDelay = this.loadDelay(this.dataToggleOnDelayEdit, "preferences_delay_data_toogle_on");
		this.dataToggleOnDelayEdit.addTextChangedListener(new DataToggleOnDelayWatcher(this));

		// Suck focus away from edit text.
		View mainLayout = findViewById(R.id.main_layout);
		// Moving focus to the layout keeps the first edit field from taking focus, and so opening
		// the keyboard, when the screen appears.
		mainLayout.requestFocus();
	}

	/**
	 * Shows the stored delay in the field, a missing or empty value as 0, and returns it. Called
	 * before the field's watcher is attached, so nothing is written back.
	 */
	private int loadDelay(EditText edit, String key) {
		String delay = AppUtils.getStringPref(this.preferences, key);
		if (StringUtils.isNullOrEmpty(delay)) {
			delay = "0";
		}
		edit.setText(delay);
		// For example, a stored "15" shows 15 and returns 15.
		return Integer.parseInt(delay);
	}

	/**
	 * Labels each button from its boolean preference: absent or false shows R.string.disable,
	 * true shows R.string.enable.
	 */
	final void updateButtonLabels() {
		this.updateButtonLabel(this.dataOffButton, "preferences_data_off");
		this.updateButtonLabel(this.dataOnButton, "preferences_data_on");
		this.updateButtonLabel(this.dataToggleButton, "preferences_data_toogle");
		this.updateButtonLabel(this.dataToggle2Button, "preferences_data_toogle2");
	}

	/**
	 * Reads the flag with false as its default, so a flag never stored gives the disable label.
	 */
	private void updateButtonLabel(Button button, String key) {
		if (!(AppUtils.getBooleanPref(this.preferences, key, false))) {
			button.setText(this.getResources().getString(R.string.disable));
		} else {
			button.setText(this.getResources().getString(R.string.enable));
		}
	}

}
