/*
 * A process-wide holder created once by initialize over the SDK's private preferences; getInstance
 * returns null until then. Each Provider reads its key on every get, so a stored change applies
 * without rebuilding anything. While unset, sampleRate is 1.0 and maxSettingsSize is 3.
 */
package com.dalrito.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrito.net.Provider;

/**
 * The detector settings, read from the SDK's preferences on each get, with defaults while none
 * are stored.
 */
public class RemoteConfig {
	private static RemoteConfig instance = null;

	public final Provider<Float> sampleRate;
	public final Provider<Integer> maxSettingsSize;

	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new RemoteConfig(context.getSharedPreferences(SdkSettings.PREFERENCES_NAME , Context.MODE_PRIVATE));
		}
	}

	public static RemoteConfig getInstance() {
		return instance;
	}

	private RemoteConfig(final SharedPreferences prefs) {
		sampleRate = new Provider<Float>() {
			@Override
			public Float get() {
				return prefs.getFloat("sampleRate" , 1.0f);
			}
		};
		maxSettingsSize = new Provider<Integer>() {
			@Override
			public Integer get() {
				return prefs.getInt("maxSettingsSize" , 3);
			}
		};
	}
}
