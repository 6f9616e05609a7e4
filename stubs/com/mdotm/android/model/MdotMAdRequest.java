// Stand-in for the MdotM SDK's MdotMAdRequest: holds the app key that decides whether the stand-ins fill.
package com.mdotm.android.model;

public class MdotMAdRequest {
	private String appKey;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAdSize(String adSize) {
	}

	public void setVidSupport(String vidSupport) {
	}

	public void setTestMode(String testMode) {
	}
}
