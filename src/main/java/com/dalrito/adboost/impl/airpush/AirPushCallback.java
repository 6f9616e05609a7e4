/*
 * Names of the AirPush SDK listener callbacks. Handlers match them by exact method name, so each
 * spelling must stay as the SDK declares it.
 */
package com.dalrito.adboost.impl.airpush;

public enum AirPushCallback {
        noAdAvailableListener,
        onAdClickListener,
        onAdExpandedListner,
        onAdLoadedListener,
        onAdLoadingListener,
        onCloseListener,
        onErrorListener,
        onAdCached,
        onAdError,
        onSDKIntegrationError,
        onSmartWallAdClosed,
        onSmartWallAdShowing;
}
