/*
 * Adapts ChartboostEvents to IAdListener with one listener call per event;
 * ChartboostInterstitial.wrapListener creates it around the app's listener. The failure reason is
 * passed through unchanged.
 */
package com.dalrito.adboost.impl.chartboost;

import com.dalrito.adboost.IAdListener;

import standin.chartboost.ChartboostEvents;

/**
 * Forwards Chartboost events to IAdListener. A cached ad counts as received.
 */
public class ChartboostListener implements ChartboostEvents {
    private IAdListener listener;

    public ChartboostListener(IAdListener listener) {
        this.listener = listener;
    }

    public void interstitialReady() {
        listener.adReceived();
    }

    public void interstitialUnavailable(String reason) {
        listener.adFailed(reason);
    }

    public void interstitialPresented() {
        listener.adShown();
    }

    public void interstitialTapped() {
        listener.adClicked();
    }

    /**
     * Closing the interstitial is reported as a dismissal.
     */
    public void interstitialClosed() {
        listener.adDismissed();
    }
}
