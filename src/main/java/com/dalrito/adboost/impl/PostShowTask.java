package com.dalrito.adboost.impl;

import android.content.Context;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.storage.AdRequests.AdType;

/**
 * Immediate report task, posted by AdViewHandler.reportClick on the main thread.
 */
class PostShowTask implements Runnable {

    private final AdConfig targeting;
    private final View view;
    private final AdNet adNet;
    private final Context context;
    private final AdType adType;

    PostShowTask(AdConfig targeting, View view, AdNet adNet, Context context, AdType adType) {
        this.targeting = targeting;
        this.view = view;
        this.adNet = adNet;
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void run() {
        // With targeting disabled, no capture is made, and the report is still sent with null
        // image bytes.
        byte[] imageBytes =
                (!targeting.isEnabled() ? null : AdViewHandler.captureView(view, adNet, targeting));
        AdRequests.sendClicked(context, adNet.name(), adType, imageBytes,
                (targeting.ageFor(adNet) != null), (targeting.genderFor(adNet) != null) );

    }
}
