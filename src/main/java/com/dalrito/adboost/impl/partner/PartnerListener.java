/*
 * Serves both the banner and the full-screen event interfaces of the partner SDK from one class.
 * Each method is overloaded by the SDK object it receives, and that object is ignored. Each event
 * maps to one IAdListener call and failure reasons pass through unchanged; PartnerBanner and
 * PartnerInterstitial create it around the app's listener.
 */
package com.dalrito.adboost.impl.partner;

import com.dalrito.adboost.IAdListener;

import standin.partner.PartnerBannerView;
import standin.partner.PartnerFullScreenAd;

/**
 * Forwards the partner SDK's banner and full-screen events to IAdListener.
 */
class PartnerListener implements PartnerBannerView.Events, PartnerFullScreenAd.Events {
    private IAdListener listener;

    public PartnerListener(IAdListener listener) {
        this.listener = listener;
    }

    public void filled(PartnerBannerView banner) {
        listener.adReceived();
    }

    public void unfilled(PartnerBannerView banner, String reason) {
        listener.adFailed(reason);
    }

    public void tapped(PartnerBannerView banner) {
        listener.adClicked();
    }

    public void filled(PartnerFullScreenAd ad) {
        listener.adReceived();
    }

    public void unfilled(PartnerFullScreenAd ad, String reason) {
        listener.adFailed(reason);
    }

    /**
     * Only full-screen ads report being presented and closed.
     */
    public void presented(PartnerFullScreenAd ad) {
        listener.adShown();
    }

    public void tapped(PartnerFullScreenAd ad) {
        listener.adClicked();
    }

    public void closed(PartnerFullScreenAd ad) {
        listener.adDismissed();
    }
}
