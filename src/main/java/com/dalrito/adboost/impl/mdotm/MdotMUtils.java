/*
 * Holds a process-wide test flag that is never cleared once set, so every later request from
 * createAdRequest is marked as a test.
 */
package com.dalrito.adboost.impl.mdotm;

import com.mdotm.android.model.MdotMAdRequest;

public class MdotMUtils {
	
	private static boolean testMode;
	
	public static void enableTestMode(String deviceId) {
		testMode = true;
	}
	
	public static MdotMAdRequest createAdRequest() {
		MdotMAdRequest request = new MdotMAdRequest();
		if (testMode) {
			request.setTestMode("1");
		}
		return request;
	}
}
