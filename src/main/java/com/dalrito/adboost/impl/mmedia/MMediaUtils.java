/*
 * Holds the one-time Millennial Media SDK setup and builds requests from the app's AdConfig and
 * the last known location.
 */
package com.dalrito.adboost.impl.mmedia;

import android.content.Context;
import android.location.Location;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.dalrito.adboost.storage.LocationProvider;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class MMediaUtils {
	/**
	 * Static, so the SDK is initialized once per loaded class, whatever Context later callers
	 * pass.
	 */
	private static boolean initialized = false;
	
	public static void ensureInitialized(Context context) {
		if (!initialized) {
			MMSDK.initialize(context);
			initialized = true;
		}
	}
	
	/**
	 * Builds an MMRequest for this AdConfig & the current location,
	 * if there is one.
	 */
	static MMRequest buildRequest(AdConfig config) {
		MMRequest request = new MMRequest();
		Gender gender = config.genderFor(AdNet.MMedia);
		if (gender != null)
			request.setGender(gender == Gender.MALE ? "male" : "female");
		
		Integer age = config.ageFor(AdNet.MMedia);
		if (age != null)
			request.setAge(Integer.toString(age));
		
		Location location = LocationProvider.getInstance().getLastLocation();
		if (location != null)
			MMRequest.setUserLocation(location);
		
		return request;
	}
}
