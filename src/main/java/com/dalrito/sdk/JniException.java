/*
 * Unchecked, so callers need not declare it.
 */
package com.dalrito.sdk;

/**
 * Thrown when a native detector call fails.
 */
public class JniException extends RuntimeException {
	public JniException(String message) {
		super(message);
	}
}
