/*
 * Every intent targets SdkService. The request code of each PendingIntent is the type's code, so
 * alarms of one type share a PendingIntent while different types stay apart. isScheduled and
 * cancel look it up with FLAG_NO_CREATE so they never create one; schedule creates or updates it.
 */
package com.dalrito.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Starts SdkService with explicit intents, at once or through an alarm. An intent for a message
 * type carries its code in "MT"; the alarm of each type is one PendingIntent, keyed by the code.
 */
public class SdkScheduler {
	private static final String EXTRA_MESSAGE_TYPE = "MT";

	public static boolean isScheduled(Context context , MessageType type) {
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists.
		return getPendingIntent(context , type , PendingIntent.FLAG_NO_CREATE) != null;
	}

	public static void startService(Context context , MessageType type , Bundle extras) {
		Intent intent = createIntent(context , type);
		if (extras != null) {
			// Extras are added after MT, so a bundle that holds MT overrides the type.
			intent.putExtras(extras);
		}
		context.startService(intent);
	}

	/**
	 * Replaces an earlier alarm of the same type.
	 */
	public static void schedule(Context context , MessageType type , long delayMs) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Uses time since boot and wakes the device; a delay of 86400000 fires 24 hours from now,
		// whatever happens to the wall clock.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime() + delayMs , getPendingIntent(context , type , PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void cancel(Context context , MessageType type) {
		PendingIntent pendingIntent = getPendingIntent(context , type , PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
			// Cancelling the PendingIntent as well makes isScheduled return false afterwards.
			pendingIntent.cancel();
		}
	}

	/**
	 * Returns null for intents that carry no message type, such as ad reports.
	 */
	public static MessageType getMessageType(Intent intent) {
		// A missing extra defaults to -1, which no type uses.
		return MessageType.fromCode(intent.getIntExtra(EXTRA_MESSAGE_TYPE , -1));
	}

	private static Intent createIntent(Context context , MessageType type) {
		Intent intent = new Intent(context , SdkService.class);
		if (type != null) {
			// A null type gives an intent without MT.
			intent.putExtra(EXTRA_MESSAGE_TYPE , type.getCode());
		}
		return intent;
	}

	/**
	 * One shot, so an alarm that went off no longer counts as scheduled.
	 */
	private static PendingIntent getPendingIntent(Context context , MessageType type , int flags) {
		return PendingIntent.getService(context , type.getCode() , createIntent(context , type) , flags | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
	}
}
