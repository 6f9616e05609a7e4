package com.dalrito.adboost.impl.leadbolt;

/**
 * Should match the method names of all callbacks defined in LeadBolt interface
 * {@code AdListener}
 */
enum CallbackType {
	/**
	 * Constants are matched by valueOf, so spelling must be exact.
	 */
	onAdPaused,

	onAdFailed,

	onAdLoaded,

	onAdClosed,

	onAdClicked,

	onAdCompleted,

	onAdCached,

	onAdAlreadyCompleted,

	onAdProgress,

	onAdResumed;
}
