/*
 * Handles the outcome of MainActivity's primary interstitial. When the ad arrives it is shown if
 * it is ready. When it fails, a Google Mobile Ads interstitial is built and loaded as a fallback,
 * and InterstitialLoadListener shows it once it has loaded.
 */
package com.dorlarel.screenoffwifioff;

import com.dalrito.adboost.DefaultAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class MainAdListener extends DefaultAdListener {
   final MainActivity activity;

   MainAdListener( MainActivity activity ) {
      this.activity = activity;
   }

   @Override
   public void adFailed( Object error ) {
      // adReceived clears this flag again, so it always reflects the latest outcome.
      activity.adBoostFailed = true;
      activity.interstitialAd = new InterstitialAd( activity );
      activity.interstitialAd.setAdUnitId( "ca-app-pub-0000000000000000/0000000000" );
      AdRequest adRequest = new AdRequest.Builder().build();
      activity.interstitialAd.loadAd( adRequest );
      activity.interstitialAd.setAdListener( new InterstitialLoadListener( this ) );
   }

   @Override
   public void adReceived() {
      activity.adBoostFailed = false;
      if( activity.adBoostInterstitial.isReady() ) {
         activity.adBoostInterstitial.show();
      }
   }
}
