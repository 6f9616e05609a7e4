/*
 * Translates each AirPush listener callback into an IAdListener call, acting as the invocation
 * handler behind proxies of the SDK listener interface. The method name is looked up in
 * AirPushCallback, and a switch then maps it to a shown, received, dismissed, clicked or failed
 * event. Several SDK names share most of these outcomes.
 */
package com.dalrito.adboost.impl.airpush;

import android.util.Log;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.IAdListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Adapts the AirPush SDK listener callbacks to an {@link IAdListener}.
 */
class AirPushCallbackHandler implements InvocationHandler {
        
        private IAdListener listener;
        private static final String unrecognizedMessage = "Unrecognized AirPush ad callback: '%s'. Will not be invoked on your " +
                        IAdListener.class.getSimpleName() + "! Please check for an updated version of " + AdBoost.class.getSimpleName();
        private static final String missingArgMessage = "AirPush ad callback '%s' missing argument! Please check for an updated version of " +
                        AdBoost.class.getSimpleName();

        public AirPushCallbackHandler(IAdListener listener) {
                this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
                AirPushCallback callback;
                try {
                        // valueOf throws IllegalArgumentException for a name not in the enum. Such
                        // callbacks are logged and dropped, returning null to the SDK.
                        callback = AirPushCallback.valueOf(method.getName());
                } catch (IllegalArgumentException e) {
                        Log.e("AdBoost", String.format(unrecognizedMessage, method.getName()));
                        return null;
                }
                
                switch (callback) {
                case noAdAvailableListener:
                        listener.adFailed("No ad available");
                        break;
                case onAdClickListener:
                        listener.adClicked();
                        break;
                case onAdExpandedListner:
                case onSmartWallAdShowing:
                        listener.adShown();
                        break;
                case onAdCached:
                case onAdLoadedListener:
                        listener.adReceived();
                        break;
                case onCloseListener:
                case onSmartWallAdClosed:
                        listener.adDismissed();
                        break;
                case onAdError:
                case onErrorListener:
                case onSDKIntegrationError:
                        if (args != null && args.length > 0) {
                                // An error callback whose String message contains "already
                                // available" is reported as received rather than failed. Any other
                                // first argument, including null, is passed to adFailed as it is.
                                if (args[0] != null && args[0] instanceof String &&
                                                ((String)args[0]).contains("already available")) {
                                        listener.adReceived();
                                } else {
                                        listener.adFailed(args[0]);
                                }
                        } else {
                                // With no arguments there is no reason to pass on, so the listener
                                // still gets a failure, with an empty message.
                                Log.e("AdBoost", String.format(missingArgMessage, method.getName()));
                                listener.adFailed("");
                        }
                        break;
                
                /* onAdLoadingListener is ignored */
                }
                // Null is returned for every callback, which suits listener methods declared void.
                return null;
        }
}
