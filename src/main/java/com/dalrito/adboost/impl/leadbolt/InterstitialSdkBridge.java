/*
 * Reaches the LeadBolt SDK purely through reflection, because its package is not fixed.
 * ensureInitialized scans the app's dex file for classes ending in AdController and binds the
 * controller class, listener class, constructor and four methods into static fields. Each bridge
 * instance then creates one controller object and invokes those cached methods on it.
 * ensureInitialized must succeed before any instance is constructed or getListenerClass is used,
 * since all of them read the static fields. Reflective failures are rethrown as RuntimeException.
 */
package com.dalrito.adboost.impl.leadbolt;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class InterstitialSdkBridge {

	private static final String ControllerClassName = "AdController";
	private static final String ListenerClassName = "AdListener";
	
	/**
	 * The class, constructor and method fields are static and are written once, together, by
	 * bindPackage.
	 */
	private static Class<?> adControllerClass;
	private static Class<?> adListenerClass;
	private static Constructor<?> constructor;
	private static Method loadToCacheMethod;
	private static Method getOnAdLoadedMethod;
	private static Method loadAdMethod;
	private static Method destroyAdMethod;
	
	private Object sdkInstance;

	/**
	 * Every lookup runs before any static field is written. A package that lacks a class or method
	 * therefore throws ClassNotFoundException or NoSuchMethodException and leaves the binding
	 * unchanged.
	 */
	private static void bindPackage(String fqn) throws ClassNotFoundException, NoSuchMethodException {
		Class<?> adcController = Class.forName(fqn + "." + ControllerClassName);
		Class<?> adcListener = Class.forName(fqn + "." + ListenerClassName);
		Constructor<?> adcConstructor = adcController.getConstructor(Context.class, String.class, adcListener);
		Method adcLoadToCache = adcController.getMethod("loadAdToCache");
		Method adcGetOnAdLoaded = adcController.getMethod("getOnAdLoaded");
		Method adcLoadAd = adcController.getMethod("loadAd");
		Method adcDestroyAd = adcController.getMethod("destroyAd");

		// A second package that binds completely triggers the conflict exception, and the first
		// binding stays in place.
		if (adControllerClass != null) {
			throw new SdkConflictException(String.format(
					"LeadBolt SDK found in two different packages: '%s', '%s'. " +
					"Don't know which one to use! Please link only one package.", 
					adControllerClass.getPackage().getName(),
					adcController.getPackage().getName()));
		}
		
		adControllerClass = adcController;
		adListenerClass = adcListener;
		constructor = adcConstructor;
		loadToCacheMethod = adcLoadToCache;
		getOnAdLoadedMethod = adcGetOnAdLoaded;
		loadAdMethod = adcLoadAd;
		destroyAdMethod = adcDestroyAd;
	}

	/**
	 * Returns every package that contains a class named AdController, even one unrelated to
	 * LeadBolt. bindPackage later rejects those that lack the expected members.
	 */
	private static List<String> findPackages(Context context) {
		List<String> packages = new ArrayList<>();
		try {
			DexFile dexFile = new DexFile(context.getApplicationInfo().sourceDir);
			Enumeration<String> enumerator = dexFile.entries();
			while (enumerator.hasMoreElements()) {
				String className = enumerator.nextElement();
				if (className.endsWith("." + ControllerClassName)) {
					// Strips the class name and its dot. For example, a.b.AdController has 16
					// characters, and removing 12 plus 1 leaves a.b.
					String clzPackage = className.substring(0, className.length() - ControllerClassName.length() - 1);
					packages.add(clzPackage);
				}
			}
			dexFile.close();
		} catch (IOException e) {
			// An IOException yields an empty or partial list, and ensureInitialized then reports
			// the SDK as missing.
			Log.e("AdBoost", "Failed locating LeadBolt package.", e);
		}
		return packages;
	}

	public static void ensureInitialized(Context context) {
		// bind to SDK unless already done
		if (adControllerClass == null) {
			boolean found = false;
			List<String> packages = findPackages(context);
			// Packages that fail to bind are skipped silently. SdkConflictException is not caught
			// here, so a second valid package aborts initialization.
			for (String packageName : packages) {
				try {
					bindPackage(packageName);
					found = true;
				} catch (ClassNotFoundException e) {
				} catch (NoSuchMethodException e) {
				}
			}
			// The exception fires only when no candidate package bound in this call. The outer
			// check makes any later call a no-op once a binding exists.
			if (!found)
				throw new RuntimeException("LeadBolt SDK was not found. Make sure it's in your project's 'libs' subfolder.");
		}
	}

	/**
	 * This returns null until ensureInitialized has bound a package.
	 */
	public static Class<?> getListenerClass() {
		return adListenerClass;
	}

	/**
	 * The callback must implement the bound listener class, because the constructor was looked up
	 * with that parameter type.
	 */
	public InterstitialSdkBridge(Context context, String adUnitId, Object callback) {
		try {
			
			sdkInstance = constructor.newInstance(context, adUnitId, callback);
			
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public void loadToCache() {
		try {
			loadToCacheMethod.invoke(sdkInstance);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isAdLoaded() {
		try {
			// The cast unboxes the returned value into a boolean.
			return (Boolean) getOnAdLoadedMethod.invoke(sdkInstance);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public void loadAd() {
		try {
			loadAdMethod.invoke(sdkInstance);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public void destroyAd() {
		try {
			destroyAdMethod.invoke(sdkInstance);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
}
