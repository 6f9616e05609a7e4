/*
 * Called by ErrorReporter.reportFromService and by SdkWorker when it goes idle.
 */
package com.dalrito.sdk;

/**
 * Implemented by SdkService: stops it.
 */
public interface Callback {
	void onFailure();
}
