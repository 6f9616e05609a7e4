/*
 * Two static members: a switch and one logging call that builds its message only while the switch
 * is on.
 */
package com.dalrito.sdk.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes a debug event's numeric tag, message id and arguments to the log while the service's
 * debug logging is on.
 */
public final class DebugLog {
	/** Set by the SDK worker from the debug flag of the service's first start. */
	public static volatile boolean enabled = false;

	public static void log(int tag , int msgId , Object... args) {
		if (enabled) {
			// For tag 3, id 12 and arguments (5, "x") the line reads "3 12 [5, x]".
			Log.d("DalritoSdk" , tag + " " + msgId + " " + Arrays.toString(args));
		}
	}

	private DebugLog() {
	}
}
