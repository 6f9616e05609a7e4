/*
 * Static entry point for mediation. appStarted creates the MediationService once, and getInstance
 * lazily builds the single Mediation object, whose constructor calls service.init. Every instance
 * method only delegates to that service. appStarted must therefore run before getInstance or
 * enableTestMode, which throw otherwise.
 */
package com.dalrito.adboost.impl.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AppStartedNotCalledException;
import com.dalrito.adboost.storage.AdRequests.AdType;

public class Mediation {
	
	private static Mediation instance;
	private static MediationService service;
	
	public static Mediation getInstance() {
		if (service == null) {
			throw new AppStartedNotCalledException("Must call AdBoost.appStarted() first!");
		}
		if (instance == null) {
			// Double-checked locking on the service object keeps concurrent first callers from
			// creating two instances and running init twice.
			synchronized(service) {
				if (instance == null) {
					instance = new Mediation();
				}
			}
		}
		return instance;
	}
	
	public static void appStarted(Context context, String appKey) {
		// Later calls are ignored; the first context and appKey are kept.
		if (service == null) {
			service = new MediationManager(context, appKey);
		}
	}
	
	public static void enableTestMode(String deviceId) {
		if (service == null) {
			throw new AppStartedNotCalledException("Must call AdBoost.appStarted() first!");
		}
		service.setTestMode(deviceId);
	}
	
	private Mediation() {
		service.init();
	}
	
	public String getBannerAdId(AdNet network, String baseId) {
		return service.getBannerAdId(network, baseId);
	}
	
	public String getInterstitialAdId(AdNet network, String baseId) {
		return service.getInterstitialAdId(network, baseId);
	}
	
	public AdNet[] getAdNets(AdType type) {
		return service.getAdNets(type);
	}
	
	public void addListener(ConfigListener listener) {
		service.addListener(listener);
	}
	
	public void removeListener(ConfigListener listener) {
		service.removeListener(listener);
	}
	
	static void showDebugToast(Context context, String message) {
		// The toast appears only when the app's FLAG_DEBUGGABLE bit is set, so release builds
		// never show it.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Toast.makeText(context, message + " This message won't appear on a release build.", Toast.LENGTH_LONG).show();
		}
	}

}
