package com.dalrito.adboost;

/**
 * Ad event callbacks. DefaultAdListener provides empty versions of all five.
 */
public interface IAdListener {
	/** This callback is triggered when an ad has been received. */
	void adReceived();

	/**
	 * This callback is triggered when an ad could not be provided. The cause object depends
	 * on the ad network used.
	 */
	void adFailed(Object cause);

	/** This callback is triggered when the ad is shown on the user interface. */
	void adShown();

	/** This callback informs you that the user clicked the ad */
	void adClicked();

	/** This callback informs you that the user has closed/dismissed the ad */
	void adDismissed();
}
