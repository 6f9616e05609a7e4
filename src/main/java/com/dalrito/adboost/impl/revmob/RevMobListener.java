/*
 * Forwards RevMob ad events to the wrapped IAdListener. Click, dismiss, display, failure (with its
 * message) and receipt each map to the matching listener call.
 */
package com.dalrito.adboost.impl.revmob;

import com.dalrito.adboost.IAdListener;

import unnamed.ac;

/**
 * Forwards RevMob ad callbacks to an IAdListener; session and EULA
 * callbacks are ignored.
 */
class RevMobListener implements ac {
    /**
     * Must be non-null, because every forwarding method dereferences it without a check.
     */
    private IAdListener listener;

    public RevMobListener(IAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRevMobAdClicked() {
		listener.adClicked();
    }

    @Override
    public void onRevMobAdDismiss() {
		listener.adDismissed();
    }

    @Override
    public void onRevMobAdDisplayed() {
		listener.adShown();		
    }

    @Override
    public void onRevMobAdNotReceived(String message) {
		listener.adFailed(message);        
    }

    @Override
    public void onRevMobAdReceived() {
		listener.adReceived();        
    }

    @Override
    public void onRevMobSessionIsStarted() {
        // ignore
    }

    @Override
    public void onRevMobSessionNotStarted(String message) {
        // ignore
    }

    @Override
    public void onRevMobEulaIsShown() {
        // ignore
    }

    @Override
    public void onRevMobEulaWasAcceptedAndDismissed() {
        // ignore
    }
    
    @Override
    public void onRevMobEulaWasRejected() {
        // ignore
    }
}
