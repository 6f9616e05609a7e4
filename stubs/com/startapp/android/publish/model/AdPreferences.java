// Stand-in for the StartApp SDK's per-request preferences (test mode, location), which would go to the ad server.
package com.startapp.android.publish.model;

public class AdPreferences {
	public void setTestMode(boolean testMode) {
	}

	public AdPreferences setLatitude(double latitude) {
		return this;
	}

	public AdPreferences setLongitude(double longitude) {
		return this;
	}
}
