package com.dalrito.adboost;

import android.content.Context;

import com.dalrito.adboost.impl.AdNetInitializer;
import com.dalrito.adboost.impl.TestModeEnabler;
import com.dalrito.adboost.impl.mediation.Mediation;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.storage.LocationProvider;
import com.dalrito.sdk.SdkLifecycle;

import java.lang.reflect.InvocationTargetException;

public class AdBoost {
	public static final String VERSION = "1.4.51";
	
	/**
	 * Counts nested appStarted calls. Only the first starts the SDK, and only the matching last
	 * appClosed stops it. There is no synchronization.
	 */
	private static int _appStartedCount = 0;
	
	public static boolean appStarted(Context ctx, String appKey) {
		if (ctx == null)
			throw new NullPointerException("Null context given");
		if (appKey == null || appKey.length() == 0)
			throw new IllegalArgumentException("Application key necessary to start the SDK service");
		// Later calls only count up and skip initialization.
		if (_appStartedCount > 0)
			_appStartedCount++;
		else {
			ConfigHolder.getConfig(ctx);
			LocationProvider.init(ctx);		// initialize location provider
			Mediation.appStarted(ctx, appKey);	// initialize the mediation subsystem
			// If start fails the count stays 0, so the next call repeats the whole initialization.
			if (SdkLifecycle.start(ctx, appKey))
                _appStartedCount++;
            else
                return false;
		}

		return true;
	}
	
	public static void appClosed(Context ctx) {
		if (ctx == null)
			throw new NullPointerException("Null context given");
		// With the count already at zero, stop is still called.
		if (_appStartedCount > 0)
			_appStartedCount--;
		if (_appStartedCount <= 0) {
			if (_appStartedCount < 0)
				_appStartedCount = 0;
			else
				SdkLifecycle.stop(ctx);
		}
	}

	/**
	 * Unwraps the reflective wrapper so the initializer's own runtime exception reaches the
	 * caller. Checked causes are wrapped.
	 */
	public static void initAdNet(AdNet adnet, Object... parameters) {
		try {
			AdNetInitializer.initializeAdNet(adnet, parameters);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new RuntimeException(cause);
		}
	}

	/**
	 * Enables the test mode for the given ad network and the given device id.
	 * @param adnet the ad network for which test mode needs to be enabled
	 * @param deviceId the id of the device to be enabled to test mode, or null
	 */
	public static void enableTestMode(AdNet adnet, String deviceId) {
		try {
			TestModeEnabler.enableTestMode(adnet, deviceId);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new RuntimeException(cause);
		}
	}

	/**
	 * Enables the test mode for the given ad network without a device id.
	 * @param adnet the ad network for which test mode needs to be enabled
	 */
	public static void enableTestMode(AdNet adnet) {
		enableTestMode(adnet, null);
	}

	private AdBoost() {
	}
}
