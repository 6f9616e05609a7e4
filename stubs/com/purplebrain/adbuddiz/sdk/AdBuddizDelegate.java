// Stand-in for the AdBuddiz SDK's AdBuddizDelegate.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	void didCacheAd();

	void didClick();

	void didFailToShowAd(AdBuddizError error);

	void didHideAd();

	void didShowAd();
}
