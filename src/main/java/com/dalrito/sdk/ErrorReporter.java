/*
 * Logs failures at error level under ErrorLogger's tag, with the account key as the message;
 * String.valueOf turns a null key into "null".
 */
package com.dalrito.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Writes an SDK failure and the account key it happened under to the log.
 */
public final class ErrorReporter {
	public static void report(Context context , Throwable e , String accountKey) {
		Log.e(ErrorLogger.LOG_TAG , String.valueOf(accountKey) , e);
	}

	/**
	 * Also stops the service through its callback.
	 */
	public static void reportFromService(Context context , Callback callback , Throwable e , String accountKey) {
		report(context , e , accountKey);
		// The failure is logged before onFailure stops the service.
		callback.onFailure();
	}

	private ErrorReporter() {
	}
}
