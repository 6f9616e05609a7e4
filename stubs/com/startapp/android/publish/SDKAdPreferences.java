// Stand-in for the StartApp SDK's app-wide user preferences (gender, age), which would go to the ad server.
package com.startapp.android.publish;

public class SDKAdPreferences {
	public enum Gender {
		MALE,
		FEMALE
	}

	public void setGender(Gender gender) {
	}

	public void setAge(int age) {
	}
}
