/*
 * Carries one ad impression's details to the main thread and, when run, sends a shown report. The
 * report includes an optional JPEG capture of the view and flags for whether age and gender
 * targeting are set for the network.
 */
package com.dalrito.adboost.impl;

import android.content.Context;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.storage.AdRequests.AdType;

/**
 * Task posted by reportShown two seconds after a load callback or an interstitial's resume.
 */
class DelayedShowTask implements Runnable {

    private final AdConfig targeting;
    private final View view;
    private final AdNet adNet;
    private final Context context;
    private final AdType adType;

    DelayedShowTask(AdConfig targeting, View view, AdNet adNet, Context context, AdType adType) {
        this.targeting = targeting;
        this.view = view;
        this.adNet = adNet;
        this.context = context;
        this.adType = adType;

    }

    @Override
    public void run() {
        // targeting must be non-null here; when it is disabled, no capture is taken and null bytes
        // are sent.
        byte[] imageBytes =
                (!targeting.isEnabled() ? null : AdViewHandler.captureView(view, adNet, targeting));
        AdRequests.sendShown(context, adNet.name(), adType, imageBytes,
                (targeting.ageFor(adNet) != null), (targeting.genderFor(adNet) != null) );
    }
}
