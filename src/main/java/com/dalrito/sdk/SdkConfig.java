/*
 * Base class for the app's request handlers. A subclass needs a public constructor that takes only
 * a Context, because SdkWorker looks it up by reflection. In a sync the worker calls getRequests,
 * then saveConfig with the reply, then clearRequests.
 */
package com.dalrito.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app side of the SDK: the worker makes one through its (Context) constructor, hands it each
 * report intent, uploads its requests and passes it the server's reply.
 */
public abstract class SdkConfig {
	protected Context context;

	public SdkConfig(Context context) {
		this.context = context;
	}

	public abstract void saveConfig(JSONObject config);

	public abstract void handleRequest(Intent intent);

	public abstract JSONArray getRequests();

	public abstract void clearRequests();
}
