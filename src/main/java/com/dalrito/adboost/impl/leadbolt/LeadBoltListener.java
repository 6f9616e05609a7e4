/*
 * Receives every call made on the reflectively bound LeadBolt listener interface and translates it
 * into IAdListener calls by matching the method name against CallbackType. Cached maps to
 * adReceived, loaded to adShown, closed to adDismissed, clicked to adClicked, and failed to
 * adFailed with no error object. The remaining known callbacks are ignored.
 */
package com.dalrito.adboost.impl.leadbolt;

import android.util.Log;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.IAdListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class LeadBoltListener implements InvocationHandler {

	/**
	 * The format takes the unrecognized method name.
	 */
	private static final String unrecognizedMessage = "Unrecognized LeadBolt ad callback: '%s'. Will not be invoked on your "
			+ IAdListener.class.getSimpleName() + "! Please check for an updated version of " + AdBoost.class.getSimpleName();
	private IAdListener listener;

	public LeadBoltListener(IAdListener listener) {
		this.listener = listener;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		
		// convert to AdBoost callbacks
		CallbackType callback;
		try {
			// Any name that is not a CallbackType constant, including Object methods that are
			// called through the proxy, is logged and returns null.
			callback = CallbackType.valueOf(method.getName());
		} catch (IllegalArgumentException e) {
			Log.e("AdBoost", String.format(unrecognizedMessage, method.getName()));
			return null;
		}
		
		// onAdLoaded counts as shown and onAdCached as received. onAdFailed carries no error code.
		switch (callback) {
		case onAdFailed:
			listener.adFailed(null);
			break;
		case onAdLoaded:
			listener.adShown();
			break;
		case onAdClosed:
			listener.adDismissed();
			break;
		case onAdClicked:
			listener.adClicked();
			break;
		case onAdCached:
			listener.adReceived();
			break;
		default:
			break;
		}
		
		// Every method returns null, which suits void callbacks.
		return null;
	}
}
