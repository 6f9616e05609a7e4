/*
 * Shows MainActivity's fallback interstitial as soon as it finishes loading. A failed load is
 * ignored, so nothing is shown in that case.
 */
package com.dorlarel.screenoffwifioff;

import com.google.android.gms.ads.AdListener;

class InterstitialLoadListener extends AdListener {
   final MainAdListener adListener;

   InterstitialLoadListener( MainAdListener adListener ) {
      super();
      this.adListener = adListener;
   }

   @Override
   public void onAdLoaded() {
      adListener.activity.interstitialAd.show();
   }

   @Override
   public void onAdFailedToLoad( int errorCode ) {
   }
}
