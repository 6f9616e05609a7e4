/*
 * MediationInterstitialAd.adFailed posts this on the UI thread for the adapter that just failed,
 * after it has moved on to the next network.
 */
package com.dalrito.adboost.impl.mediation;

import com.dalrito.adboost.impl.InterstitialAdapter;

/** Resets a single interstitial adapter. */
class InterstitialStopTask implements Runnable {
	
	final MediationInterstitialAd owner;
	final private InterstitialAdapter adapter;
	
	InterstitialStopTask(MediationInterstitialAd owner, InterstitialAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.reset();
	}
}
