// Stand-in for the Millennial Media SDK's MMRequest: the targeting is taken and not sent anywhere.
package com.millennialmedia.android;

import android.location.Location;

public class MMRequest {

	public MMRequest() {
	}

	public void setGender(String gender) {
	}

	public void setAge(String age) {
	}

	public static void setUserLocation(Location location) {
	}
}
