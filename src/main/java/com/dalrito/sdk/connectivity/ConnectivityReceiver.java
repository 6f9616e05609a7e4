package com.dalrito.sdk.connectivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrito.sdk.MessageType;
import com.dalrito.sdk.util.DebugLog;
import com.dalrito.sdk.ErrorLogger;

/**
 * Queues messages while offline and sends them all once a connected broadcast arrives. It uses no
 * timers.
 */
public class ConnectivityReceiver extends NetworkReceiver {
	
	public ConnectivityReceiver(Context context, ReceiverListener listener) {
		super(context, listener, MessageType.CONNECTED_TRIGGER, MessageType.CONNECTED_DATA_TRIGGER);
	}
	
	/**
	 * Returns whether an intent is a connectivity intent that represents a connected state
	 * @param intent Intent to check
	 * @return True if the intent is a connectivity intent that represents a connected state
	 */
	public static boolean isConnectedIntent(Intent intent) {
		final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// A missing network-info extra counts as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/**
	 * Handles the primary trigger when a connectivity type trigger occurs
	 * @param messageType Trigger to use
	 * @return boolean value indicating whether the event was stored for delayed dispatch
	 */
	public boolean handlePrimary(MessageType messageType) {
		return queueIfOffline(primaryId, messageType);
	}
	
	/**
	 * Handles the secondary trigger when a connectivity type trigger occurs
	 * @param messageType Trigger to use
	 * @return boolean value indicating whether the event was stored for delayed dispatch
	 */
	public boolean handleSecondary(MessageType messageType) {
		return queueIfOffline(secondaryId, messageType);
	}
	
	@Override
	public void onStateChanged(boolean channelEnabled, long duration) {
		// With nothing queued there is nothing to send, so no receiver is registered.
		if(hasPending()) {
			if(isNetworkAvailable()) {
				dispatchPending();
			} else {
				register();
			}
		}
	}

	@Override
	public boolean isNetworkAvailable() {
		// Without ACCESS_NETWORK_STATE the state cannot be read. The network then counts as
		// available and nothing is queued.
		if(context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		
		final ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void handleIntent(Intent intent) {
		if(isConnectedIntent(intent)) {
			// Stop listening before sending, since the queue is drained right after.
			unregister();
			dispatchPending();
		}
	}

	@Override
	protected IntentFilter createFilter() {
		return new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	}

	@Override
	public int getType() {
		// Matches the 4 this class uses in its own log calls.
		return 4;
	}
		
	/**
	 * Queue up an entry since network is unavailable. Register if this is the first entry
	 * @param channelId ID of the receiver
	 * @param type Type of the entry
	 * @return True if the network was unavailable, and thus the message was queued, false if the network was available
	 */
	private boolean queueIfOffline(int channelId, MessageType type) {
		if(!isNetworkAvailable()) {
			ErrorLogger.log(4, 66, type.getLabel());
			final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
			// A duplicate of channel and type is not stored again, but the result still reports it
			// as queued.
			if(pendingDb.containsEntry(channelId, type)) {
				return true;
			}
			// Checked before the insert, so only the first queued entry registers the receiver.
			if(!hasPending()) {
				register();
			}
			pendingDb.insertEntry(
				channelId,
				type,
				0,
				0,
				0
			);
			return true;
		}
		return false;
	}
	
	/**
	 * Dispatch all pending datapoints
	 */
	private void dispatchPending() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		for(PendingEntry entry : pendingDb.findAllFor(primaryId)) {
			DebugLog.log(4, 9, entry.getTrigger().getLabel());
			// Primary entries are sent as data with no bundle. Each entry is removed only after
			// its callback returns.
			listener.onData(entry.getTrigger(), null);
			pendingDb.removeEntry(entry);
		}
		for(PendingEntry entry : pendingDb.findAllFor(secondaryId)) {
			DebugLog.log(4, 9, entry.getTrigger().getLabel());
			// Secondary entries are sent as toggles with false.
			listener.onToggle(entry.getTrigger(), false);
			pendingDb.removeEntry(entry);
		}
	}
	
	/**
	 * Check if there are any pending requests
	 * @return True if there are pending requests
	 */
	private boolean hasPending() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		// Pending means rows under either channel id.
		return pendingDb.existsFor(primaryId) || pendingDb.existsFor(secondaryId);
	}

}
