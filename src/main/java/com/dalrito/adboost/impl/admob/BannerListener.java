/*
 * Extends the forwarding AdMob listener for banners so each load, exit from the app and load
 * failure is first recorded against the view's context and current targeting, then passed to the
 * delegate. The view is held weakly; once it is collected, recording is skipped but forwarding
 * still happens.
 */
package com.dalrito.adboost.impl.admob;

import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.impl.AdViewHandler;

import java.lang.ref.WeakReference;

class BannerListener extends ListenerForwarder {
    private WeakReference<View> viewRef;
    
    public BannerListener(View view) {
        viewRef = new WeakReference<View>(view);
    }
    
    @Override
    public void onAdLoaded() {
        View view = viewRef.get();
        if (view != null) {
            // A load is reported through the delayed path. Leaving the app below uses the
            // immediate reportClick.
            AdViewHandler.reportShown(view.getContext(), view, AdNet.AdMob, AdType.BANNER, targeting);
        }
        
        super.onAdLoaded();
    }
    
    @Override
    public void onAdLeftApplication() {
        View view = viewRef.get();
        if (view != null) {
            AdViewHandler.reportClick(view.getContext(), view, AdNet.AdMob, AdType.BANNER, targeting);
        }
        
        super.onAdLeftApplication();
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
        View view = viewRef.get();
        if (view != null) {
            // A failure is logged as a request entry flagged with whether age and gender targeting
            // were present; targeting must be set before this callback runs.
            AdRequests.send(view.getContext(), AdNet.AdMob.name(), AdType.BANNER, targeting.ageFor(AdNet.AdMob) != null, targeting.genderFor(AdNet.AdMob) != null);
        }
        
        super.onAdFailedToLoad(errorCode);
    }
}
