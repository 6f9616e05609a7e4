// Stand-in for the InMobi SDK's InMobi setup class: takes the account and targeting and sends nothing.
package com.inmobi.commons;

import android.app.Activity;
import android.location.Location;

public class InMobi {

	public static void initialize(Activity activity, String appId) {
	}

	public static void setGender(GenderType gender) {
	}

	public static void setAge(int age) {
	}

	public static void setCurrentLocation(Location location) {
	}

	public static void setLocationInquiryAllowed(boolean allowed) {
	}
}
