/*
 * Maps Inneractive banner callbacks onto IAdListener. Both the normal and the default banner load
 * count as adReceived, expansion counts as adShown and closing the internal browser as
 * adDismissed; collapse, resize and opening an external app are ignored.
 */
package com.dalrito.adboost.impl.inneractive;

import com.dalrito.adboost.IAdListener;
import com.inneractive.api.ads.sdk.InneractiveAdView;

class InneractiveBannerListener implements InneractiveAdView.InneractiveBannerAdListener {
    private IAdListener listener;

    public InneractiveBannerListener(IAdListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void inneractiveAdWillOpenExternalApp(InneractiveAdView view) {
    }

    @Override
    public void inneractiveBannerClicked(InneractiveAdView view) {
        listener.adClicked();
    }

    @Override
    public void inneractiveBannerCollapsed(InneractiveAdView view) {
    }

    @Override
    public void inneractiveBannerExpanded(InneractiveAdView view) {
        // adShown fires on expansion, not on load, so a banner that never expands is never
        // reported as shown.
        listener.adShown();
    }

    @Override
    public void inneractiveBannerFailed(InneractiveAdView view,
            InneractiveAdView.InneractiveErrorCode errorCode) {
        listener.adFailed(errorCode);
    }

    @Override
    public void inneractiveBannerLoaded(InneractiveAdView view) {
        listener.adReceived();
    }

    @Override
    public void inneractiveBannerResized(InneractiveAdView view) {
    }

    @Override
    public void inneractiveDefaultBannerLoaded(InneractiveAdView view) {
        // A default banner is reported exactly like a normal one, so the listener cannot tell them
        // apart.
        listener.adReceived();
    }

    @Override
    public void inneractiveInternalBrowserDismissed(InneractiveAdView view) {
        listener.adDismissed();
    }
}
