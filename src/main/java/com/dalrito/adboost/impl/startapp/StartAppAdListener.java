/*
 * Adapts StartApp's display and load callbacks to an IAdListener by forwarding each callback to
 * one matching IAdListener method.
 */
package com.dalrito.adboost.impl.startapp;

import com.dalrito.adboost.IAdListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;

class StartAppAdListener implements AdDisplayListener, AdEventListener {
    private IAdListener listener;

    public StartAppAdListener(IAdListener listener) {
        this.listener = listener;
    }

    public void adDisplayed(Ad ad) {
        listener.adShown();
    }

    public void adHidden(Ad ad) {
        listener.adDismissed();
    }

    public void adClicked(Ad ad) {
        listener.adClicked();
    }

    public void onFailedToReceiveAd(Ad ad) {
        // StartApp passes no failure reason here, so adFailed receives null.
        listener.adFailed(null);
    }

    public void onReceiveAd(Ad ad) {
        listener.adReceived();
    }
}
