/*
 * Turns confirmed single taps and long presses on an AppiaBannerAd into click reports through
 * AdViewHandler, using the banner's view, context and targeting.
 */
package com.dalrito.adboost.impl.appia;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.storage.AdRequests.AdType;

class TapListener extends GestureDetector.SimpleOnGestureListener {

    final AppiaBannerAd outer;

    TapListener(AppiaBannerAd outer) {
        this.outer = outer;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        reportClick();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        reportClick();
        // Returning false leaves the tap unconsumed.
        return false;
    }

    private void reportClick() {
        // targeting is set only by AppiaBannerAd.load, so gestures before the first load are not
        // reported.
        if (outer.targeting != null) {
            Log.i("AdBoost", "Clicked ad!");
            AdViewHandler.reportClick(outer.context, outer.bannerResult.getView(),
                    AppiaBannerAd.adNet, AdType.BANNER, outer.targeting);
        }
    }
}
