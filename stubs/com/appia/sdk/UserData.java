// Stand-in for the Appia SDK's user data (sex, age) sent with sendUserData.
package com.appia.sdk;

public class UserData {
	public enum Sex {
		MALE,
		FEMALE
	}

	public static class Value<T> {
		private T value;

		public void setValue(T value) {
			this.value = value;
		}
	}

	private final Value<Sex> sex = new Value<Sex>();
	private final Value<Integer> age = new Value<Integer>();

	public Value<Sex> getSex() {
		return sex;
	}

	public Value<Integer> getAge() {
		return age;
	}
}
