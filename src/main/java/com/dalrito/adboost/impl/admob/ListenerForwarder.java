/*
 * Base AdMob listener that passes each of its five callbacks to an optional delegate and carries
 * the AdConfig that subclasses use for reporting. With no delegate set, every callback does
 * nothing, so setDelegate can be called late or with null.
 */
package com.dalrito.adboost.impl.admob;

import com.dalrito.adboost.storage.AdConfig;
import com.google.android.gms.ads.AdListener;

public class ListenerForwarder extends AdListener {
    /**
     * Protected so subclasses can read it in callbacks; null until setTargeting runs.
     */
    protected AdConfig targeting;
    private AdListener delegate;
    
    public void setDelegate(AdListener listener) {
        this.delegate = listener;
    }
    
    public void setTargeting(AdConfig targeting) {
        this.targeting = targeting;
    }
    
    @Override
    public void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (delegate != null) {
            delegate.onAdFailedToLoad(errorCode);
        }
    }
    
    @Override
    public void onAdLeftApplication() {
        if (delegate != null) {
            delegate.onAdLeftApplication();
        }
    }
    
    @Override
    public void onAdLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }
    
    @Override
    public void onAdOpened() {
        if (delegate != null) {
            delegate.onAdOpened();
        }
    }
}
