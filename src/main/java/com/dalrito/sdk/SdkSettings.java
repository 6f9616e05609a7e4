/*
 * Keeps the settings in one private preferences file, the same one RemoteConfig reads. Writes use
 * commit, which writes synchronously and reports success; setAccountKey returns that result and
 * the class setters ignore it. Classes are stored by name, and SdkWorker later loads the primary
 * one with Class.forName.
 */
package com.dalrito.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: the account key and the SdkConfig classes that handle requests.
 */
public final class SdkSettings {
	/**
	 * Package-visible so that RemoteConfig opens the same file.
	 */
	static final String PREFERENCES_NAME = "com.dalrito.sdk";

	private static final String ACCOUNT_KEY = "accountKey";
	private static final String PRIMARY_CLASS = "primaryClass";
	private static final String SECONDARY_CLASS = "secondaryClass";

	/**
	 * Stores a non-null key and returns true. With null, returns whether a key is stored.
	 */
	public static boolean setAccountKey(Context context , String accountKey) {
		if (accountKey == null) {
			// A null key never overwrites or clears a stored key.
			return loadAccountKey(context) != null;
		}
		return getPreferences(context).edit().putString(ACCOUNT_KEY , accountKey).commit();
	}

	public static String loadAccountKey(Context context) {
		return getPreferences(context).getString(ACCOUNT_KEY , null);
	}

	public static void setPrimaryClass(Context context , Class<?> primaryClass) {
		// Stores getName(), the binary name that Class.forName accepts, so nested classes load
		// too.
		getPreferences(context).edit().putString(PRIMARY_CLASS , primaryClass.getName()).commit();
	}

	public static void setSecondaryClass(Context context , Class<?> secondaryClass) {
		getPreferences(context).edit().putString(SECONDARY_CLASS , secondaryClass.getName()).commit();
	}

	/**
	 * The name of the primary SdkConfig class, or null when none was stored.
	 */
	static String loadPrimaryClass(Context context) {
		return getPreferences(context).getString(PRIMARY_CLASS , null);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME , Context.MODE_PRIVATE);
	}

	private SdkSettings() {
	}
}
