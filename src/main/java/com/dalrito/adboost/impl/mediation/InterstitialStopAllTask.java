/*
 * Resets every adapter in the given array on whichever thread runs it; MediationInterstitialAd
 * posts it on the UI thread when it rebuilds its adapters.
 */
package com.dalrito.adboost.impl.mediation;

import com.dalrito.adboost.impl.InterstitialAdapter;

class InterstitialStopAllTask implements Runnable {
	
	final MediationInterstitialAd owner;
	final private InterstitialAdapter[] adapters;
	
	InterstitialStopAllTask(MediationInterstitialAd owner, InterstitialAdapter[] adapters) {
		this.owner = owner;
		this.adapters = adapters;
	}
	
	@Override
	public void run() {
		for (InterstitialAdapter adapter : adapters) {
			adapter.reset();
		}
	}
}
