/*
 * Specialises the pending-message receiver to Wi-Fi: it reports availability from the Wi-Fi
 * network's state, listens for Wi-Fi state broadcasts, and treats a broadcast carrying connected
 * network info as the enabled state.
 */
package com.dalrito.sdk.connectivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrito.sdk.MessageType;

public class WifiReceiver extends PendingReceiver {
	
	public WifiReceiver(Context context, ReceiverListener listener) {
		super(context, listener, MessageType.WIFI_ENABLE_TRIGGER, MessageType.WIFI_DATA_TRIGGER);
	}
	
	@Override
	public boolean isNetworkAvailable() {
		// Without ACCESS_NETWORK_STATE the state cannot be read, so Wi-Fi is treated as available
		// and PendingReceiver dispatches instead of queueing.
		if(context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		
		final ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Devices without Wi-Fi report no network info for it
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	protected boolean matchesState(boolean oldState, Intent intent) {
		// The previous state is ignored; the intent's network info alone decides, using
		// ConnectivityReceiver's connected check.
		return ConnectivityReceiver.isConnectedIntent(intent);
	}

	@Override
	protected IntentFilter createFilter() {
		return new IntentFilter("android.net.wifi.STATE_CHANGE");
	}
		
}
