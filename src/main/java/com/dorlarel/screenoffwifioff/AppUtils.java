/*
 * Static helpers shared by the app's tasks and screens: SharedPreferences wrappers that commit
 * each change synchronously, Wi-Fi and connectivity queries, launchers that start a new thread for
 * each Wi-Fi or mobile-data switch, an append-only log file on external storage, and a
 * notification builder. The async launchers hand a Context to small Runnable classes, which call
 * back into this class for preferences or for setMobileDataEnabled. writeLog and logException both
 * write to the path from getLogFilePath, which creates the parent directories and the file when
 * they are absent, so no setup call is needed before logging.
 */
package com.dorlarel.screenoffwifioff;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class AppUtils {
	public static SharedPreferences getAppPreferences(Context context) {
		// Uses a named private file, separate from the one getDefaultPreferences returns, so a key
		// written through one is not visible through the other.
		SharedPreferences preferences = context.getSharedPreferences("ScreenOffWifiOffPreferences", Context.MODE_PRIVATE);
		return preferences;
	}
	
	public static SharedPreferences getDefaultPreferences(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences;
	}
	
	public static String getStringPref(SharedPreferences preferences, String key) {
		// Returns null when the key is absent.
		return preferences.getString(key, null);
	}
	
	public static void setStringPref(SharedPreferences preferences, String key, String value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the write finishes; its
		// boolean result is ignored.
		e.commit();
	}
	
	public static boolean getBooleanPref(SharedPreferences preferences, String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
	
	public static void setBooleanPref(SharedPreferences preferences, String key, boolean value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean(key, value);
		e.commit();
	}
	
	public static void removePref(SharedPreferences preferences, String key) {
		SharedPreferences.Editor e = preferences.edit();
		e.remove(key);
		e.commit();
	}
	
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiMgr.isWifiEnabled();
    }
    
    public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi has no such network info.
		return wifi != null && wifi.isConnected();
	}
	
    public static int getWifiSignalLevel(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int rssi = wifiInfo.getRssi();
		// With 101 levels the result runs from 0 to 100 and can be read as a percentage.
		int numLevels = 101;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    // From API 14 the platform maps the RSSI onto the levels.
		    return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numLevels);   
		}
		
		// older SDKs: map the RSSI range -100..-55 linearly onto 0..100
		int maxLevel, level;
        if (rssi <= -100) {
        	level = 0;
        } else if (rssi >= -55) {
        	level = numLevels - 1;
        } else {
        	maxLevel = numLevels - 1;
        	float inputRange = (-55 - -100);
            // Example: rssi -70 gives 100 * 30 / 45 = 66.67, which the cast truncates to 66.
            level = (int) ((float) maxLevel * (rssi - -100) / inputRange);
        }
        return level;
	}
    
    public static void disableWifiAsync(Context context) {
        // Each call starts a fresh thread, so calls made close together have no guaranteed order.
        Thread wifiOffThread = new Thread(new WifiOffTask(context));
        wifiOffThread.start();
	}
    
    public static void enableWifiAsync(Context context) {
        Thread wifiOnThread = new Thread(new WifiOnTask(context));
        wifiOnThread.start();
	}
	
	public static void disableMobileDataAsync(Context context) {
        Thread dataOffThread = new Thread(new MobileDataOffTask(context));
        dataOffThread.start();
	}
    
    public static void enableMobileDataAsync(Context context) {
        Thread dataOnThread = new Thread(new MobileDataOnTask(context));
        dataOnThread.start();
	}
	
	/**
	 * Switches mobile data on or off on a background thread, using the hidden
	 * setMobileDataEnabled method of the connectivity service.
	 * 
	 * @param context
	 * @param enabled
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		// Returns at once; success or failure shows only in Logcat and the log file the task
		// writes.
		Thread mobileDataThread = new Thread(new MobileDataToggleTask(context, enabled));
		mobileDataThread.start();
	}
	
	public static boolean fileExists(String filePath) {
		// A null or empty path counts as missing instead of being resolved against the current
		// directory.
		if (StringUtils.isNullOrEmpty(filePath)) {
			return false;
		}
		File f = new File(filePath);
		return f.exists();
	}
	
	private static String getLogDirectory() { 
		StringBuilder path = new StringBuilder();
		path.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("ScreenOffWifiOff").append(File.separator);
		File logdir = new File(path.toString());
		// The result of mkdirs is ignored, and the path is returned whether or not the directory
		// now exists.
		logdir.mkdirs();
		return path.toString();
	}
	
	public static void writeLog(String logline) {
		if (StringUtils.isNullOrEmpty(logline)) {
			return;
		}
		
		// getLogFilePath already creates the file and its parent when they are absent, so this
		// branch runs only when that creation failed.
		if (!fileExists(getLogFilePath())) {
			// This creates the ScreenOffWifiOff folder, which is the log's parent only below
			// KitKat.
			getLogDirectory();
			File f = new File(getLogFilePath());
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileWriter fw = null;
		try {
			// The second argument opens the file in append mode, so earlier entries are kept.
			fw = new FileWriter(getLogFilePath(), true);
			fw.write(new Date().toString());
			fw.write(": ");
			fw.write(logline);
			// Each entry is the Date's toString, a colon, the line, then a line feed and a
			// carriage return.
			fw.write("\n\r");
		} catch (IOException e) {
			// If writing fails, the line goes to Logcat as the message so it is not lost entirely.
			Log.e("ScreenOffWifiOff", logline, e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					Log.e("ScreenOffWifiOff", logline, e);
				}
			}
		}
	}
	
	public static void logException(Exception e) {
		if (e == null) {
			return;
		}
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			fw = new FileWriter(getLogFilePath(), true);
			// Closing this PrintWriter in the finally block also closes the FileWriter beneath it,
			// so it wraps the FileWriter before anything is written.
			pw = new PrintWriter(fw);
			fw.write(new Date().toString());
			fw.write(": ");
			// The stack trace passes through the PrintWriter into the same FileWriter, after the
			// timestamp prefix.
			e.printStackTrace(pw);
			fw.write("\n\r");
		} catch (IOException ioEx) {
			// Logcat gets the I/O error's message, with the original exception attached.
			Log.e("ScreenOffWifiOff", ioEx.getMessage(), e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	public static String getLogFilePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory()).append(File.separator);
		// From KitKat the log sits under the app's Android/data folder, and on older versions
		// under a top-level ScreenOffWifiOff folder.
		if (getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			sb.append("Android/data/com.dorlarel.screenoffwifioff");
		} else {
			sb.append("ScreenOffWifiOff");
		}
		sb.append(File.separator).append("log.txt");
		File f = new File(sb.toString());
		// When creation fails, the error is only logged and the path is still returned, so callers
		// may receive the path of a file that does not exist.
		if (!f.exists()) {
			new File(f.getParent()).mkdirs();
			try {
				f.createNewFile();
			} catch (IOException e) {
				Log.e("ScreenOffWifiOff", e.getMessage(), e);
			}
		}
		return sb.toString();
	}
	
    public static int getSdkVersion() {
    	// Build.VERSION.SDK holds the API level as a string; Integer.valueOf throws
    	// NumberFormatException if it is not numeric.
    	return Integer.valueOf(Build.VERSION.SDK).intValue();
	}
	
    /**
     * Builds a notification that opens MainActivity and passes the given notification id.
     * 
     * @param context
     * @param notificationIconId
     * @param contentTitle
     * @param contentText
     * @param notifID
     */
	public static Notification buildNotification(Context context, int notificationIconId, String contentTitle, String contentText, int notifID) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		Notification notification = new Notification(notificationIconId, contentText, System.currentTimeMillis());
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
	    // The id travels to the activity as the NotifID extra.
	    notificationIntent.putExtra("NotifID", notifID);
	    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers the
	    // intent to it instead of creating another instance.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Extras do not count when intents are compared, so a matching existing PendingIntent is
		// reused; FLAG_UPDATE_CURRENT gives it this notification's id.
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Starts a Builder from the notification made above, then sets the title, text and tap
		// action before building.
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		// Plain assignment replaces every flag the builder set, leaving FLAG_FOREGROUND_SERVICE
		// alone.
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		
		return notification;
	}
	
	public static String getDeviceInfo() {
		String infos = "Device-infos:";
	    // Each part starts with a newline, so the result is a header line followed by four
	    // indented lines.
	    infos += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
	    infos += "\n OS API Level: " + android.os.Build.VERSION.SDK;
	    infos += "\n Device: " + android.os.Build.DEVICE;
	    infos += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
		return infos;
	}
	
	/**
	 * Checks whether an active network connection is available.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context){
		boolean isNetworkAvailable = false;
		try {
			ConnectivityManager manager = 
					(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			// Counts as available only when an active network exists and is both available and
			// connected; no active network gives false.
			isNetworkAvailable = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected(); 
		} catch (Exception e) {
			// Any exception is logged to the file twice (message, then stack trace) and to Logcat,
			// and the result stays false.
			AppUtils.writeLog("CheckConnectivity Exception: " + e.getMessage());
			AppUtils.logException(e);
			Log.e("ScreenOffWifiOff", e.getMessage(), e);
		}
		return isNetworkAvailable;
	}
}
