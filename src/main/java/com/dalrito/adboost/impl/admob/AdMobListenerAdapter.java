/*
 * Forwards each AdMob AdListener callback to the matching IAdListener method, so AdMob events
 * reach the library's common listener; the adapter must be built with that listener before it is
 * handed to AdMob.
 */
package com.dalrito.adboost.impl.admob;

import com.dalrito.adboost.IAdListener;
import com.google.android.gms.ads.AdListener;

class AdMobListenerAdapter extends AdListener {
        
        private IAdListener listener;

        public AdMobListenerAdapter(IAdListener listener) {
                this.listener = listener;
        }

        @Override
        public void onAdClosed() {
                listener.adDismissed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
                listener.adFailed(errorCode);
        }

        /**
         * Leaving the application is reported to the listener as a click.
         */
        @Override
        public void onAdLeftApplication() {
                listener.adClicked();
        }

        @Override
        public void onAdLoaded() {
                listener.adReceived();
        }

        @Override
        public void onAdOpened() {
                listener.adShown();
        }
}
