/*
 * Adapts an Appia banner to the BannerAdapter lifecycle. startSession has to run first, because it
 * stores the context and placement id and creates the gesture detector. setAdSize then requests
 * the banner through AppiaUtils. load and resume apply user targeting and call willAppear, and
 * destroy calls didDisappear. Touches go to a TapListener, which reads the package-visible
 * bannerResult, targeting and context fields to report clicks.
 */
package com.dalrito.adboost.impl.appia;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.impl.BannerAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.appia.sdk.BannerAdResult;
import com.appia.sdk.BannerAdSize;

public class AppiaBannerAd extends BannerAdapter {
    final static AdNet adNet = AdNet.Appia;
    /**
     * Stays null until setAdSize runs, and also stays null when loadBannerAd returns null because
     * Appia is not initialized. load checks this field.
     */
    BannerAdResult bannerResult;
    AdConfig targeting;
    private String placementId;
    private GestureDetector gestureDetector;
    Context context;

    @Override
    public void setAdSize(AdSize size) {
        BannerAdSize appiaSize;
        switch (size) {
            case W300H250:
                appiaSize = BannerAdSize.SIZE_300x250;
                break;
            case W320H50:
            // Any size other than W300H250 falls back to 320x50.
            default:
                appiaSize = BannerAdSize.SIZE_320x50;
        }
        // The cast requires that startSession received an Activity.
        bannerResult = AppiaUtils.loadBannerAd((Activity)context, placementId, appiaSize);
    }

    @Override
    public void setListener(Object adListener) { }

    @Override
    public void load() {
        if (bannerResult == null) {
            throw new IllegalStateException("AdView[" + adNet.name() + "]: Called 'loadAd' before 'setAdSize'");
        }
        // Each load or resume re-reads the stored config before applying it.
        targeting = ConfigHolder.getConfig(context);
        AppiaUtils.applyUserData(targeting);
        bannerResult.willAppear();
    }

    @Override
    public View getAdView() {
        return bannerResult.getView();
    }

    @Override
    public void resume() {
        load();
    }

    @Override
    public void destroy() {
        bannerResult.didDisappear();
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        // The detector sees the event, but returning false leaves it unconsumed.
        return false;
    }

    @Override
    public void startSession(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        gestureDetector = new GestureDetector(context, new TapListener(this));
    }

}
