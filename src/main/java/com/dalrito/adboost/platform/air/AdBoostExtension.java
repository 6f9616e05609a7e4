package com.dalrito.adboost.platform.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AdBoostExtension implements FREExtension {
	public void initialize() {
	}
	
	/**
	 * Every context is a new AdBoostBridge, whatever extId is.
	 */
	public FREContext createContext(String extId) {
		return new AdBoostBridge();
	}
	
	public void dispose() {		
	}
}
