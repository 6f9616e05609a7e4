/*
 * Callbacks through which receivers hand broadcasts back and deliver queued messages; a false
 * onToggle return marks a failed delivery.
 */
package com.dalrito.sdk.connectivity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrito.sdk.MessageType;

public interface ReceiverListener {
	void onEvent(NetworkReceiver receiver, Intent intent);
	void onData(MessageType messageType, Bundle data);
	boolean onToggle(MessageType messageType, boolean active);
}
