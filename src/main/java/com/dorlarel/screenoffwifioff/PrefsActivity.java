/*
 * Inflates the preference screen from R.xml.preferences and attaches a change listener to
 * keep_foreground, the value ScreenStateService reads when it is created.
 */
package com.dorlarel.screenoffwifioff;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences screen, opened from MainActivity's menu. Its values live in the default
 * preferences, where WifiOffTask reads wifi_power_off_except.
 */
public class PrefsActivity extends PreferenceActivity {

	SharedPreferences preferences;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.addPreferencesFromResource(R.xml.preferences);
		this.preferences = AppUtils.getDefaultPreferences(this);
		// findPreference returns null for a key missing from the XML, so keep_foreground must stay
		// declared in R.xml.preferences.
		this.findPreference("keep_foreground").setOnPreferenceChangeListener(new KeepForegroundChangeListener(this));
	}

}
