/*
 * Formats timestamps for the analytics rows.
 */
package com.dalrito.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceUtils {
	/**
	 * The local date and time, for example "2024-05-01 13:45:07".
	 */
	public static String currentTimeString() {
		// A fresh formatter is made on each call because SimpleDateFormat is not thread-safe; it
		// uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" , Locale.US).format(new Date());
	}

	private DeviceUtils() {
	}
}
