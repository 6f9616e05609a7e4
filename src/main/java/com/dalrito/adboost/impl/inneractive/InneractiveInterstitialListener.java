/*
 * Maps Inneractive interstitial callbacks onto IAdListener. Both loaded callbacks, normal and
 * default, become adReceived, while shown, clicked, dismissed and failed map to the matching
 * listener call, with the SDK error code passed through. Opening an external app and closing the
 * internal browser are ignored, unlike the banner listener, which treats browser dismissal as
 * adDismissed.
 */
package com.dalrito.adboost.impl.inneractive;

import com.dalrito.adboost.IAdListener;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;

class InneractiveInterstitialListener implements InneractiveInterstitialView.InneractiveInterstitialAdListener {
    private IAdListener listener;

    public InneractiveInterstitialListener(IAdListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void inneractiveAdWillOpenExternalApp(InneractiveAdView view) {
    }

    @Override
    public void inneractiveDefaultInterstitialLoaded(
            InneractiveInterstitialView view) {
        listener.adReceived();
    }

    /**
     * For interstitials in this class, dismissal is reported only through
     * inneractiveInterstitialDismissed, so this stays empty.
     */
    @Override
    public void inneractiveInternalBrowserDismissed(InneractiveAdView view) {
    }

    @Override
    public void inneractiveInterstitialClicked(InneractiveInterstitialView view) {
        listener.adClicked();
    }

    @Override
    public void inneractiveInterstitialDismissed(InneractiveInterstitialView view) {
        listener.adDismissed();
    }

    @Override
    public void inneractiveInterstitialFailed(InneractiveInterstitialView view,
            InneractiveAdView.InneractiveErrorCode errorCode) {
        listener.adFailed(errorCode);
    }

    @Override
    public void inneractiveInterstitialLoaded(InneractiveInterstitialView view) {
        listener.adReceived();
    }

    @Override
    public void inneractiveInterstitialShown(InneractiveInterstitialView view) {
        listener.adShown();
    }
}
