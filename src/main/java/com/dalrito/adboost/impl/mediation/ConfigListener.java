package com.dalrito.adboost.impl.mediation;

/**
 * Notified by the mediation service about ad configuration changes.
 */
public interface ConfigListener {
	
	/**
	 * Mediation ads use this to rebuild when they started with no networks.
	 */
	void onConfigLoaded();

}
