/*
 * Holds one row read back from the PM table: the row id used to delete it, the decoded trigger,
 * and the timing that reports how long the entry waited.
 */
package com.dalrito.sdk.connectivity;

import android.os.SystemClock;

import com.dalrito.sdk.MessageType;

public class PendingEntry {
	
	private final MessageType trigger;
	
	private final int rowId;
	
	private final long time;
	
	private final long duration;
	
	public PendingEntry(int rowId, int trigger, long time, long cooldown, long duration) {
		this.rowId = rowId;
		this.trigger = MessageType.fromCode(trigger);
		this.time = time;
		this.duration = duration;
	}
	
	/**
	 * As PendingReceiver.schedule stores it, time is the deadline (insert time plus timeout), so
	 * subtracting duration gives the insert moment; e.g. time 70000, duration 10000, now 90000
	 * gives 30 seconds.
	 */
	public long getSecondsWaited() {
		final long start = time - duration;
		return (SystemClock.elapsedRealtime() - start) / 1000;
	}
	
	public int getRowId() {
		return rowId;
	}
	
	public MessageType getTrigger() {
		return trigger;
	}

}
