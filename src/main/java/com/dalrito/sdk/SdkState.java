/*
 * Implemented by SdkWorker, which returns its single HttpLoader.
 */
package com.dalrito.sdk;

import com.dalrito.net.HttpLoader;

/**
 * Gives the caches the loader of the SDK's server.
 */
public interface SdkState {
	HttpLoader getClient();
}
