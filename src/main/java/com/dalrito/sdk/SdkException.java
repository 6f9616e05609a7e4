/*
 * Checked and without a message or cause; callers must catch or declare it.
 */
package com.dalrito.sdk;

/**
 * Thrown when a detection run is abandoned.
 */
public class SdkException extends Exception {
	public SdkException() {
	}
}
