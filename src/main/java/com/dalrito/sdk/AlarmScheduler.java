/*
 * Adds no members; the private constructor prevents instances, so only the static methods
 * inherited from SdkScheduler are used.
 */
package com.dalrito.sdk;

/**
 * SdkScheduler under the name the receivers use: the same alarms.
 */
public final class AlarmScheduler extends SdkScheduler {
	private AlarmScheduler() {
	}
}
