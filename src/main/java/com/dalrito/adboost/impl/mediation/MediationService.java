/*
 * Contract behind Mediation: it supplies per-network ad ids and the networks for each ad type,
 * holds test mode, and tracks ConfigListener instances.
 */
package com.dalrito.adboost.impl.mediation;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdRequests.AdType;

public interface MediationService {
	
	void init();
	
	String getBannerAdId(AdNet network, String baseId);
	
	String getInterstitialAdId(AdNet network, String baseId);
	
	void setTestMode(String deviceId);
	
	AdNet[] getAdNets(AdType type);
	
	void addListener(ConfigListener listener);
	
	void removeListener(ConfigListener listener);

}
