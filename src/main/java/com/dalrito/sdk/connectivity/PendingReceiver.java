package com.dalrito.sdk.connectivity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import com.dalrito.sdk.AlarmScheduler;
import com.dalrito.sdk.AnalyticsDatabase;
import com.dalrito.sdk.MessageType;
import com.dalrito.sdk.util.DebugLog;

/**
 * Defines a network interface which can enqueue pending requests
 *
 */
public abstract class PendingReceiver extends NetworkReceiver {
		
	public PendingReceiver(Context context, ReceiverListener listener, MessageType primaryTrigger, MessageType secondaryTrigger) {
		super(context, listener, primaryTrigger, secondaryTrigger);
	}
	
	/**
	 * Determines whether an intent is valid for this receiver, and what state it represents
	 * @param enabled Whether or not the service we are waiting for should be enabled
	 * @param intent Intent to determine state for
	 * @return True if the intent represents the send state, false otherwise
	 */
	protected abstract boolean matchesState(boolean enabled, Intent intent);
	
	@Override
	public void onStateChanged(boolean channelEnabled, long duration) {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		// Only the primary channel holds timed entries. Without any, there is nothing to
		// reschedule.
		if(!pendingDb.existsFor(primaryId)) {
			return;
		}
		if(!channelEnabled) {
			AlarmScheduler.cancel(context, primaryTrigger);
			AlarmScheduler.cancel(context, secondaryTrigger);
		}
		/*
		 * When the network is available, all pending entries are dispatched first. If that fails,
		 * or the network is unavailable, the cooldown is cleared and the due entries are
		 * dispatched; while entries remain, the channel is marked failed and the receiver
		 * is registered.
		 */
		if(!isNetworkAvailable() || !dispatchAllOrFail()) {
			pendingDb.clearCooldown(primaryId);
			if(channelEnabled) {
				// Shifts stored times by elapsedRealtime minus duration. Example: now 100000 and
				// duration 30000 add 70000 to every mt of the channel.
				pendingDb.addToTime(primaryId, SystemClock.elapsedRealtime() - duration);
			}
			if(dispatchAndReschedule()) {
				markFailedAndRegister();
			}
		}
	}
	
	@Override
	public void handleIntent(Intent intent) {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		final long lastCooldown = pendingDb.getCooldown(primaryId);
		// Cooldown system is disabled
		if(lastCooldown == -1) {
			return;
		}
		// -2 marks the channel failed (state false). Any stored timestamp means it was sending
		// (state true).
		final boolean lastState = lastCooldown != -2;
		final boolean thisState = matchesState(lastState, intent);
		
		if(thisState == lastState) {
			return;
		}
		
		if(!thisState) {
			if(lastState) {
				// Fail the channel
				markFailed();
			}
		} else {
			// Start the cooldown and schedule the next pending message
			final long nextEntry = pendingDb.getMinCooldownTime(primaryId);
			// No cooldown entries remain, so the timer is dropped and the receiver stops
			// listening.
			if(nextEntry == -1) {
				AlarmScheduler.cancel(context, primaryTrigger);
				unregisterAndClear();
			} else {
				final long cooldownStart = SystemClock.elapsedRealtime();
				// The cooldown row now holds the start stamp. dispatchDue measures elapsed time
				// from it.
				pendingDb.setCooldown(primaryId, cooldownStart);
				AlarmScheduler.schedule(context, secondaryTrigger, nextEntry);
			}
		}
	}
	
	@Override
	public boolean accepts(MessageType type) {
		// Primary alarms are deadlines and secondary alarms are cooldown steps. Both are consumed
		// here.
		if(type == primaryTrigger) {
			handleDeadline();
			return true;
		} else if(type == secondaryTrigger) {
			dispatchDue();
			return true;
		}
		
		return false;
	}
	
	public void schedule(MessageType parent, long timeout, long cooldown) {
		// When sending works right away, nothing is queued and the wait is recorded as 0.
		if(isNetworkAvailable() && listener.onToggle(parent, true)) {
			AnalyticsDatabase.getInstance(context).insertMessageWaitTime(parent, 0);
			return;
		}
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		// Stored times are absolute while the alarm takes the relative timeout. Example: timeout
		// 5000 at elapsed 100000 stores 105000.
		final long nextOccurrence = timeout + SystemClock.elapsedRealtime();
		// Read before the insert so it reflects only earlier entries.
		final long lastOccurrence = pendingDb.getMinTime(primaryId);
		pendingDb.insertEntry(
			primaryId,
			parent,
			nextOccurrence,
			cooldown,
			timeout
		);
		// If no entries has been created before, start the timer
		// if the event time is less than all other entries start new timer
		if(lastOccurrence == -1) {
			AlarmScheduler.schedule(context, primaryTrigger, timeout);
			markFailedAndRegister();
		} else if(nextOccurrence < lastOccurrence) {
			// The alarm is moved only when the new entry falls due before all others.
			AlarmScheduler.schedule(context, primaryTrigger, timeout);
		}
	}
	
	/**
	 * Whether entries still wait on this receiver's primary channel.
	 */
	public boolean isPending() {
		return PendingDatabase.getInstance(context).existsFor(primaryId);
	}
	
	/**
	 * Mark this receiver as able to handle a delayed receivers
	 * @param receivers Map of receivers to register into
	 */
	public void registerWith(SparseArray<NetworkReceiver> receivers) {
		// The same receiver handles alarms of both ids.
		receivers.put(primaryId, this);
		receivers.put(secondaryId, this);
	}
	
	/**
	 * Dispatch all messages due now
	 */
	private void dispatchDue() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		final long cooldown = pendingDb.getCooldown(primaryId);
		// A failed channel (-2) or one with no cooldown (-1) sends nothing until a matching
		// broadcast resets it.
		if(cooldown == -2 || cooldown == -1) {
			return;
		}
		
		final AnalyticsDatabase analytics = AnalyticsDatabase.getInstance(context);
		final long currentTime = SystemClock.elapsedRealtime();
		final long cooldownDelta = currentTime - cooldown;
		// Entries whose mct is at most the time elapsed since the cooldown started are picked.
		for(PendingEntry entry : pendingDb.findByCooldown(primaryId, cooldownDelta)) {
			final MessageType messageType = entry.getTrigger();
			DebugLog.log(getType(), 7, messageType.getLabel());
			if(!listener.onToggle(messageType, true)) {
				// Stops at the first failed send and leaves that entry and the rest queued.
				markFailed();
				return;
			}
			analytics.insertMessageWaitTime(messageType, entry.getSecondsWaited());
			pendingDb.removeEntry(entry);
		}
		final long nextEntry = pendingDb.getMinCooldownTime(primaryId);
		if(nextEntry == -1) {
			unregisterAndClear();
			AlarmScheduler.cancel(context, primaryTrigger);
		} else {
			// Example: cooldown started at 50000 and now is 80000, so delta is 30000. A next mct
			// of 45000 fires in 15000.
			AlarmScheduler.schedule(context, secondaryTrigger, nextEntry - cooldownDelta);
		}
	}
	
	private void handleDeadline() {
		// When no timed entries remain, listening and the cooldown alarm both end.
		if(!dispatchAndReschedule()) {
			unregisterAndClear();
			AlarmScheduler.cancel(context, secondaryTrigger);
		}
	}
	
	/**
	 * Sends entries whose deadline has passed as false toggles and removes them whatever the listener
	 * returns. Returns true while entries remain and the deadline alarm is rearmed.
	 */
	private boolean dispatchAndReschedule() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		final AnalyticsDatabase analytics = AnalyticsDatabase.getInstance(context);
		final long currentTime = SystemClock.elapsedRealtime();
		for(PendingEntry entry : pendingDb.findByTime(primaryId, currentTime)) {
			final MessageType messageType = entry.getTrigger();
			DebugLog.log(getType(), 8, messageType.getLabel());
			analytics.insertMessageWaitTime(messageType, entry.getSecondsWaited());
			listener.onToggle(messageType, false);
			pendingDb.removeEntry(entry);
		}
		final long nextEntry = pendingDb.getMinTime(primaryId);
		if(nextEntry != -1) {
			// The alarm takes a delay, so the absolute mt is turned back into time from now.
			AlarmScheduler.schedule(context, primaryTrigger, nextEntry - SystemClock.elapsedRealtime());
			return true;
		}
		return false;
	}
	
	private void markFailed() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		// -2 is the failed mark that dispatchDue and handleIntent read.
		pendingDb.setCooldown(
			primaryId,
			-2
		);
		AlarmScheduler.cancel(context, secondaryTrigger);
	}
	
	/**
	 * Dispatch all messages in queue
	 * @return True if all were successful
	 */
	private boolean dispatchAllOrFail() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		final AnalyticsDatabase analytics = AnalyticsDatabase.getInstance(context);
		// Cleared first, so a partial failure leaves no cooldown behind.
		pendingDb.clearCooldown(primaryId);
		for(PendingEntry entry : pendingDb.findAllFor(primaryId)) {
			final MessageType messageType = entry.getTrigger();
			DebugLog.log(getType(), 9, entry.getTrigger().getLabel());
			// Stops at the first failure, keeping that entry and later ones queued.
			if(!listener.onToggle(messageType, true)) {
				return false;
			}
			analytics.insertMessageWaitTime(messageType, entry.getSecondsWaited());
			pendingDb.removeEntry(entry);
		}
		return true;
	}
	
	/**
	 * Start listening for connection, and set cooldown to fail state
	 */
	private void markFailedAndRegister() {
		final PendingDatabase pendingDb = PendingDatabase.getInstance(context);
		// The failed mark makes the next connected broadcast count as a state change in
		// handleIntent.
		pendingDb.setCooldown(primaryId, -2);
		register();
	}
	
	/**
	 * Stop listening for the type, and clear the cooldown.
	 */
	private void unregisterAndClear() {
		unregister();
		PendingDatabase.getInstance(context).clearCooldown(primaryId);
	}

}
