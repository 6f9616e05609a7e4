/*
 * Translates AdBuddiz delegate callbacks one-to-one into IAdListener calls: caching becomes
 * adReceived, click adClicked, show failure adFailed with the SDK error, hide adDismissed and show
 * adShown.
 */
package com.dalrito.adboost.impl.adbuddiz;

import com.dalrito.adboost.IAdListener;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdBuddizListener implements AdBuddizDelegate {
  private IAdListener listener;
  
  public AdBuddizListener(IAdListener listener) {
    this.listener = listener;
  }
  
  public void didCacheAd() {
    listener.adReceived();
  }

  public void didClick() {
    listener.adClicked();
  }

  public void didFailToShowAd(AdBuddizError error) {
    listener.adFailed(error);
  }

  public void didHideAd() {
    listener.adDismissed();
  }

  public void didShowAd() {
    listener.adShown();
  }
}
