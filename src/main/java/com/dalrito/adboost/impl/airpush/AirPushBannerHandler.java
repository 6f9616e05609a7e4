/*
 * Intercepts AirPush banner callbacks before AdViewHandler handles them. When the SDK reports that
 * no ad is available, it records an ad request for this network and type, with flags for whether
 * age and gender targeting were set. Every callback is then passed to the superclass. targeting
 * must be set before any callback arrives.
 */
package com.dalrito.adboost.impl.airpush;

import android.content.Context;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.storage.AdRequests.AdType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AirPushBannerHandler extends AdViewHandler {

        public AirPushBannerHandler(AdNet adNet, AdType adType, Context context, String[] listenerMethodNames) {
                super(adNet, adType, context, listenerMethodNames);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                if (method.getName().equals(AirPushCallback.noAdAvailableListener.name())) {
                        boolean hasAge = targeting.ageFor(adNet) != null;
                        boolean hasGender = targeting.genderFor(adNet) != null;
                        AdRequests.send(context, adNet.name(), adType, hasAge, hasGender);
                }
                return super.invoke(proxy, method, args);
        }
        

}
