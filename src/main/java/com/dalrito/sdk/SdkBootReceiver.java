package com.dalrito.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Starts the SDK service after boot. Also holds the helpers that read and write the extras shared
 * with SdkService.
 */
public class SdkBootReceiver extends BroadcastReceiver {
	/**
	 * Static, so the 30-minute throttle below is per process and starts again from 0 when the
	 * process restarts.
	 */
	private static long lastRunElapsed = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			try {
				// No account key is passed here. A SecurityException is swallowed so the receiver
				// does not fail at boot.
				sendEvent(context , null , false , null , null);
			}
			catch (SecurityException e) {
			}
		}
	}

	static boolean isDebugRequest(Intent intent) {
		return (intent != null) ? intent.getBooleanExtra("DR" , false) : false; 
	}
	
	static boolean isAutoStartRequest(Intent intent) {
		return (intent != null) ? intent.getBooleanExtra("AS" , false) : false; 		
	}
	
	static long getElapsedTime(Bundle data) {
		return (data != null) ? data.getLong("AETS") : 0L; 		
	}
		
	static String getEventType(Bundle data) {
		return (data != null) ? data.getString("AET") : null; 				
	}
	
	static int getEventValue(Bundle data) {
		return (data != null) ? data.getInt("AEV") : 0; 						
	}
	
	static Bundle getFeedbackData(Intent intent) {
		return (intent != null) ? intent.getBundleExtra("FD") : null;
	}	
			
	/**
	 * Overload without feedback data, so the event is marked as an auto-start request.
	 */
	static boolean sendEvent(Context context , String accountKey , boolean requireInternetAccess , Class<?> primaryClass , Class<?> secondaryClass) {
		return sendEvent(context , accountKey , requireInternetAccess , primaryClass , secondaryClass , null);
	}	
	
	/**
	 * Returns true only when the service start was requested. A missing INTERNET permission throws
	 * when requireInternetAccess is true; any later failure is reported, not thrown.
	 */
	static boolean sendEvent(Context context , String accountKey , boolean requireInternetAccess , Class<?> primaryClass , Class<?> secondaryClass , Bundle data) {
		boolean launched = false;
		
		if (isSupportedAndPermitted(context , requireInternetAccess)) {
			try {
				if (SdkSettings.setAccountKey(context , accountKey)) {
					long elapsedRealtime = SystemClock.elapsedRealtime();
					// 1800000 ms is 30 minutes of elapsed time since boot. Because lastRunElapsed
					// starts at 0, the fetcher never starts in the first 30 minutes after boot.
					if (elapsedRealtime - lastRunElapsed > 1800000) {
						lastRunElapsed = elapsedRealtime;

						new FacebookUserFetcher(context).start();
					}
										
					if (primaryClass != null) {
						SdkSettings.setPrimaryClass(context, primaryClass);
					}

					if (secondaryClass != null) {
						SdkSettings.setSecondaryClass(context, secondaryClass);
					}
											
					Bundle eventData = new Bundle();					
					// Either the feedback data is nested under "FD" or the "AS" flag is set, never
					// both.
					if (data == null) {
						SdkBootReceiver.putAutoStartRequest(eventData);												
					}
					else {
						eventData.putBundle("FD" , data);						
					}
					
					MessageType eventType = null;
					// TYPE_2 and the debug flag are requested only when TYPE_2 is not already
					// scheduled. Otherwise eventType stays null.
					if (!SdkScheduler.isScheduled(context , MessageType.TYPE_2)) {
						SdkBootReceiver.putDebugRequest(eventData);
						eventType = MessageType.TYPE_2;
					}
									
					SdkScheduler.startService(context , eventType , eventData);
					launched = true;
				}														
			}
			catch (Throwable e) {
				ErrorReporter.report(context , e , accountKey);								
			}
		}
		
		return launched;
	}

	/**
	 * Schedules TYPE_1001 in 30 seconds, only once a non-empty account key is stored.
	 */
	static void scheduleCheck(Context context) {
		if (isSupportedAndPermitted(context , false)) {
			String accountKey = SdkSettings.loadAccountKey(context);
			if ((accountKey != null) && (accountKey.length() != 0)) {
				SdkScheduler.schedule(context , MessageType.TYPE_1001 , 30000);
			}
		}
	}
	
	private static boolean isSupportedAndPermitted(Context context , boolean throwIfMissingInternetPermission) {		
		return isSupportedOsVersion() && checkInternetPermission(context , throwIfMissingInternetPermission);		
	}
	
	private static boolean isSupportedOsVersion() {
		// API 8 (Froyo) and up, excluding API 11 to 13.
		return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && ((Build.VERSION.SDK_INT != 11) && (Build.VERSION.SDK_INT != 12) && (Build.VERSION.SDK_INT != 13)));
	}
		
	private static void putDebugRequest(Bundle data) {
		data.putBoolean("DR" , true);		
	}
	
	private static void putAutoStartRequest(Bundle data) {
		data.putBoolean("AS" , true);		
	}
			
	/**
	 * If INTERNET is not granted, returns false, or throws when asked to.
	 */
	private static boolean checkInternetPermission(Context context , boolean throwIfMissingInternetPermission) {
		boolean result = true;
		
		PackageManager packageManager = context.getPackageManager();
		int checking = packageManager.checkPermission("android.permission.INTERNET" , context.getPackageName());
                
        if (checking != PackageManager.PERMISSION_GRANTED) {
        	if (throwIfMissingInternetPermission) {
        		throw new SecurityException("Missing mandatory INTERNET permission");
        	}
        	else {
	        	result = false;
        	}
        }
		
		return result;
	}
}
