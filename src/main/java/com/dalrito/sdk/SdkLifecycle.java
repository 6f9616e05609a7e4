/*
 * Entry points for the app: start delegates to SdkBootReceiver.sendEvent and returns its result,
 * and stop only schedules a check through SdkBootReceiver rather than stopping anything directly.
 */
package com.dalrito.sdk;

import android.content.Context;

import com.dalrito.adboost.storage.AdRequestHandler;

/**
 * Starts the SDK service for an app and schedules its check when the app closes.
 */
public final class SdkLifecycle {
	/**
	 * Stores the account key and the ad request handler, and starts the service. Throws when the
	 * INTERNET permission is missing.
	 */
	public static boolean start(Context context , String appKey) {
		return SdkBootReceiver.sendEvent(context , appKey , true , AdRequestHandler.class , null);
	}

	public static void stop(Context context) {
		SdkBootReceiver.scheduleCheck(context);
	}

	private SdkLifecycle() {
	}
}
