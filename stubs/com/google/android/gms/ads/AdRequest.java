// Stand-in for the Google Mobile Ads (AdMob) SDK's AdRequest: the targeting is taken and not sent anywhere.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public class AdRequest {
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	/** The error code the stand-in reports when a request has no ad unit id. */
	static final int NO_FILL = 3;

	public static class Builder {

		/**
		 * Setters drop their arguments, which the SDK's builder sends with the request.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public Builder setLocation(Location location) {
			return this;
		}

		public Builder setBirthday(Date birthday) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
