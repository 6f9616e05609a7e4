/*
 * Single callback from HttpLoader; its argument counts the failures, not all attempts.
 */
package com.dalrito.net;

/**
 * Told by HttpLoader when a request went through after failed attempts.
 */
public interface HttpListener {
	void onRetry(int failedAttempts);
}
