/*
 * Translates Millennial Media RequestListener callbacks into the matching IAdListener calls.
 * Overlay close and launch become dismissed and shown, and a single tap becomes a click. Request
 * completion becomes received, and failure becomes failed with the exception; caching
 * notifications are dropped.
 */
package com.dalrito.adboost.impl.mmedia;

import com.dalrito.adboost.IAdListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

class MMediaListener implements RequestListener {
    private IAdListener listener;

    public MMediaListener(IAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void MMAdOverlayClosed(MMAd ad) {
        listener.adDismissed();
    }

    @Override
    public void MMAdOverlayLaunched(MMAd ad) {
        listener.adShown();
    }

    @Override
    public void MMAdRequestIsCaching(MMAd ad) {
        // ignore
    }

    @Override
    public void onSingleTap(MMAd ad) {
        listener.adClicked();        
    }

    @Override
    public void requestCompleted(MMAd ad) {
        listener.adReceived();        
    }

    @Override
    public void requestFailed(MMAd ad, MMException exception) {
        listener.adFailed(exception);        
    }
}
