/*
 * Watches AirPush interstitial callbacks to keep its owner's adReady flag current and to record
 * failed requests, then lets AdViewHandler handle every call. Integration errors and no-ad
 * callbacks record an ad request with age and gender targeting flags. onAdCached, or an onAdError
 * message containing "already available", marks the ad ready, and onSmartWallAdClosed marks it not
 * ready.
 */
package com.dalrito.adboost.impl.airpush;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.storage.AdRequests.AdType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AirPushInterstitialHandler extends AdViewHandler {
        final AirPushInterstitial owner;
        
        public AirPushInterstitialHandler(AirPushInterstitial owner, AdNet adNet, AdType adType, String[] listenerMethodNames) {
                // owner.activity must already be set, which holds because
                // AirPushInterstitial.setActivity calls super.setActivity before it creates this
                // handler.
                super(adNet, adType, owner.activity, listenerMethodNames);
                this.owner = owner;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                if (method.getName().equals(AirPushCallback.onSDKIntegrationError.name()) ||
                        method.getName().equals(AirPushCallback.noAdAvailableListener.name())) {
                        boolean hasAge = targeting.ageFor(adNet) != null;
                        boolean hasGender = targeting.genderFor(adNet) != null;
                        AdRequests.send(context, adNet.name(), adType, hasAge, hasGender);
                } else if (method.getName().equals(AirPushCallback.onAdCached.name())) {
                        owner.adReady = true;
                } else if (method.getName().equals(owner.listenerMethodNames[1]) &&
                                args != null && args.length == 1 && (args[0] instanceof String)) {
                        // Only calls with a single String argument reach here, and any other
                        // message leaves adReady unchanged.
                        String message = (String) args[0];
                        if (message != null && message.contains("already available")) {
                                owner.adReady = true;
                        }
                } else if (method.getName().equals(AirPushCallback.onSmartWallAdClosed.name())) {
                        owner.adReady = false;
                }
                return super.invoke(proxy, method, args);
        }

}
