/*
 * Logs warnings under the SDK tag as the tag, the message id, then the arguments through
 * Arrays.toString: tag 3, id 7 and args ("a", 2) give "3 7 [a, 2]".
 */
package com.dalrito.sdk;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes an error's numeric tag, message id and arguments to the log; the message texts are not
 * in the SDK.
 */
public final class ErrorLogger {
	/**
	 * Package-visible so that ErrorReporter logs under the same tag.
	 */
	static final String LOG_TAG = "DalritoSdk";

	public static void log(int tag , int msgId , Object... args) {
		Log.w(LOG_TAG , tag + " " + msgId + " " + Arrays.toString(args));
	}

	public static void log(int tag , Throwable e , int msgId , Object... args) {
		Log.w(LOG_TAG , tag + " " + msgId + " " + Arrays.toString(args) , e);
	}

	private ErrorLogger() {
	}
}
