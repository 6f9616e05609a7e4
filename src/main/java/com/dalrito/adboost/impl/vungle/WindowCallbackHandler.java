/*
 * Sits in front of an activity's original window callback, resuming Vungle when focus is gained
 * and pausing it when lost, then forwarding the call.
 */
package com.dalrito.adboost.impl.vungle;

import android.view.Window.Callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class WindowCallbackHandler implements InvocationHandler {
	public final Callback original;
	
	final VungleInterstitial owner;
	
	public WindowCallbackHandler(VungleInterstitial owner, Callback original) {
		this.owner = owner;
		this.original = original;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("onWindowFocusChanged")) {			
			if ((boolean) args[0]) {
				VungleInterstitial.vunglePub.onResume();
			} else {
				VungleInterstitial.vunglePub.onPause();
			}
		}
		// Every method, including onWindowFocusChanged, still reaches the original callback, and
		// its result is returned.
		return method.invoke(original, args);
	}	
}
