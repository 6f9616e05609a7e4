/*
 * Both callbacks receive the cache's name and the affected entry's key.
 */
package com.dalrito.sdk;

/**
 * Told of each entry a cache adds or drops when it is activated.
 */
public interface CacheListener {
	void onEntryAdded(String cache , String key);
	void onEntryRemoved(String cache , String key);
}
