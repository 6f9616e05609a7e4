package com.dalrito.sdk.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrito.sdk.MessageType;
import com.dalrito.sdk.util.DebugLog;

/**
 * Listens for one broadcast action and owns two channel ids, primary and secondary, whose codes
 * key the pending rows.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {
	
	protected final MessageType primaryTrigger;
	
	protected final int primaryId;

	protected final ReceiverListener listener;
	
	protected final MessageType secondaryTrigger;
	
	protected final int secondaryId;
	
	protected final Context context;

	private boolean registered;
	
	/**
	 * Both triggers must be non-null, since their codes are read here.
	 */
	public NetworkReceiver(Context context, ReceiverListener listener, MessageType primaryTrigger, MessageType secondaryTrigger) {
		this.context = context;
		this.listener = listener;
		
		this.primaryTrigger = primaryTrigger;
		this.primaryId = primaryTrigger.getCode();
		
		this.secondaryTrigger = secondaryTrigger;
		this.secondaryId = secondaryTrigger.getCode();
		
		// A new receiver starts unregistered; register() adds it to the context.
		this.registered = false;
	}
	
	/**
	 * Returns whether the network is currently available.
	 * @return True if the network is available
	 */
	public abstract boolean isNetworkAvailable();
	
	/**
	 * Called when the state of a channel has been changed.
	 * @param channelEnabled True if the channel should be enabled
	 * @param duration Duration that the feature will be enabled for
	 */
	public abstract void onStateChanged(boolean channelEnabled, long duration);
	
	/**
	 * Returns an appropriate IntentFilter for the broadcast receiver
	 * @return IntentFilter containing the action that should be listened to
	 */
	protected abstract IntentFilter createFilter();
	
	/**
	 * Handle an intent that was passed to the receiver
	 * @param intent Intent that the receiver received
	 */
	public abstract void handleIntent(Intent intent);
	
	/**
	 * Returns the channel id that the receiver is for
	 * @return Channel id of the receiver
	 */
	public abstract int getType();
	
	/**
	 * Called when the receiver has received some intent
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Every broadcast goes to the listener, and onReceive is final so subclasses cannot bypass
		// it.
		DebugLog.log(getType(), 1);
		listener.onEvent(this, intent);
	}
	
	/**
	 * Get whether or not this listener should handle the delayed timer/alarm with the specified type
	 * @param type Type of the alarm
	 * @return True if the listener should handle the alarm
	 */
	public boolean accepts(MessageType type) {
		// By default a receiver handles no alarms. Subclasses that queue timed entries override
		// this.
		return false;
	}
	
	/**
	 * Unregister the receiver if it is currently active
	 */
	public void unregister() {
		// The flag keeps unregister idempotent. Android throws when unregistering a receiver that
		// is not registered.
		if(registered) {
			DebugLog.log(getType(), 2);
			context.unregisterReceiver(this);			
			registered = false;
		}
	}
	
	/**
	 * Register the receiver if it is not already active
	 */
	protected void register() {
		// The flag keeps one registration per receiver, so repeated calls do not stack
		// registrations.
		if(!registered) {
			DebugLog.log(getType(), 3);
			context.registerReceiver(this, createFilter());
			registered = true;
		}
	}
	
}
