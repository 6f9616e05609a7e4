/*
 * MediationBannerAd posts this on the UI thread after a network fails, so the next network's
 * banner is built there.
 */
package com.dalrito.adboost.impl.mediation;

import com.dalrito.adboost.AdView;
import com.dalrito.adboost.impl.BannerAdapter;

/** Makes the parent AdView load again and releases the previous banner. */
class AdViewReloadTask implements Runnable {
	
	final MediationBannerAd banner;
	
	AdViewReloadTask(MediationBannerAd banner) {
		this.banner = banner;
	}
	
	@Override
	public void run() {
		AdView adView = (AdView) banner.adView.getParent();
		banner.adView = null;
		// Read before loadAd, so the adapter released is the one in place before the reload.
		BannerAdapter currentAd = banner.currentAd;
		adView.loadAd();
		if (currentAd != null) {
			currentAd.setListener(null);
			currentAd.destroy();
		}
	}
}
