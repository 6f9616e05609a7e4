// Stand-in for the Vungle SDK's user demographic (age, gender), which would go to the ad server.
package com.vungle.publisher;

public class Demographic {
	public enum Gender {
		male,
		female
	}

	public void setAge(int age) {
	}

	public void setGender(Gender gender) {
	}
}
