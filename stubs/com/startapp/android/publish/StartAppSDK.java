// Stand-in for the StartApp SDK's entry point: init keeps the app id that the stand-in's requests carry.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	private static StartAppSDK instance;

	private final String appId;
	private final SDKAdPreferences prefs;

	private StartAppSDK(String appId, SDKAdPreferences prefs) {
		this.appId = appId;
		this.prefs = prefs;
	}

	public static void init(Context context, String devId, String appId, SDKAdPreferences prefs) {
		// Context and devId go unused in this stub, unlike StartApp's init, which sets the SDK up
		// with both.
		instance = new StartAppSDK(appId, prefs);
	}

	public static StartAppSDK getInstance() {
		return instance;
	}

	public SDKAdPreferences getSDKAdPrefs(Context context) {
		return prefs;
	}

	/** The stand-in's own: whether requests carry an app id. */
	public static boolean hasAppId() {
		return instance != null && instance.appId != null && instance.appId.length() > 0;
	}
}
