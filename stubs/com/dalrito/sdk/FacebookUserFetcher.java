/*
 * Stand-in for the lookup of the user's sign-in account (a sign-in service, which is not rebuilt
 * here). It fetches nothing; it only lets SdkBootReceiver run.
 */
package com.dalrito.sdk;

import android.content.Context;

public class FacebookUserFetcher {
	public FacebookUserFetcher(Context context) {
	}

	public void start() {
	}
}
