/*
 * Holds shared InMobi SDK setup: a one-time initialization guard and the transfer of per-network
 * user data from AdConfig into the SDK's global settings. Both ad adapters call it before
 * requesting ads.
 */
package com.dalrito.adboost.impl.inmobi;

import android.app.Activity;
import android.location.Location;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;
import com.dalrito.adboost.storage.LocationProvider;
import com.inmobi.commons.GenderType;
import com.inmobi.commons.InMobi;

public class InMobiUtils {

	/**
	 * The flag is static and per process, so only the first caller's account id ever reaches
	 * InMobi.initialize.
	 */
	static boolean initialized = false;

	public static void ensureInitialized(Activity activity, String accountId) {
		if (!initialized) {
			InMobi.initialize(activity, accountId);
			initialized = true;
		}
	}

	static void applyUserData(AdConfig config) {
		Gender gender = config.genderFor(AdNet.InMobi);
		// Any gender other than MALE is mapped to FEMALE.
		if (gender != null)
			InMobi.setGender(gender == Gender.MALE ? GenderType.MALE : GenderType.FEMALE);

		Integer age = config.ageFor(AdNet.InMobi);
		if (age != null)
			InMobi.setAge(age);

		// set location if available
		Location location = LocationProvider.getInstance().getLastLocation();
		// Location inquiry is enabled only when a last location exists; otherwise the location
		// settings stay untouched.
		if (location != null) {
			InMobi.setCurrentLocation(location);
			InMobi.setLocationInquiryAllowed(true);
		}
	}
}
