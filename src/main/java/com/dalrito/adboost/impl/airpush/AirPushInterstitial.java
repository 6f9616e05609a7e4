/*
 * Shows AirPush interstitials through an AirPushAdHolder driven by reflection. setActivity must
 * run first: it initializes the SDK binding and creates the handler and the SDK-listener proxy
 * that the holder is built with. loadSubType sets the handler's target and targeting, clears
 * adReady and starts a load. The handler sets adReady when the SDK reports the ad cached, and show
 * passes the loaded subtype back to the SDK while observing the activity.
 */
package com.dalrito.adboost.impl.airpush;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.ActivityViewObserver;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;

import java.lang.reflect.Proxy;
import java.util.Set;

public class AirPushInterstitial extends InterstitialAdapter {
        
        private AirPushAdHolder adHolder;
        private AdViewHandler handler;
        /**
         * Package-private so AirPushInterstitialHandler can read index 1, the error callback name
         * it checks.
         */
        String[] listenerMethodNames;
        private Object proxy;
        private Object viewObserver;
        private Interstitial.SubType subType;
        /**
         * Written by AirPushInterstitialHandler from SDK callbacks, and cleared here on each load
         * and on a failed show; isAvailable reports it.
         */
        boolean adReady;
        
        @Override
        public Set<Interstitial.SubType> getSupportedSubTypes() {
                ensureHolder();
                return adHolder.getSubTypes();
        }

        @Override
        public void setActivity(Activity activity) {
                super.setActivity(activity);
                try {
                        AirPushFactory.ensureInitialized(activity);
                } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                }
                // Passed to the handler. Index 1 must stay "onAdError", because the handler
                // compares callback names against it.
                this.listenerMethodNames = new String[] {"onSmartWallAdShowing", "onAdError", ""};
                this.handler = new AirPushInterstitialHandler(this, AdNet.AirPush, AdType.INTERSTITIAL, listenerMethodNames);
                this.proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AirPushFactory.getSdkBinding().getFactory().listenerClass}, handler);
        }

        @Override
        public void loadSubType(Interstitial.SubType subType) {
                AdConfig targeting = ConfigHolder.getConfig(activity);
                handler.setTarget(listener);
                handler.setTargeting(targeting);
                adReady = false;
                ensureHolder();
                // Keeps the subtype actually loaded, which is AUTOMATIC when the requested one is
                // unsupported, so that show builds its argument for the right type.
                this.subType = adHolder.loadSubType(subType);
        }

        private void ensureHolder() {
                // The holder is created once and then reused, so it keeps the proxy from the
                // setActivity call made before it was first needed.
                if (adHolder == null) {
                        adHolder = AirPushFactory.createAdHolder(activity, proxy, true /* auto-dismiss */);
                }
        }

        @Override
        public boolean isAvailable() {
                return adReady;
        }

        @Override
        public void show() {
                try {
                        // Any failure, including exceptions thrown by the SDK's show method, marks
                        // the ad unavailable and stops observing the activity.
                        Object subTypeArg = AirPushFactory.getSdkBinding().getFactory().createSubTypeArg(subType);
                        attachCallbacks();
                        ensureHolder();
                        adHolder.showCachedAd(activity, subTypeArg);
                } catch (Exception e) {
                        adReady = false;
                        Log.e("AdBoost", "", e);
                        detachCallbacks();
                }
        }
        
        @TargetApi(14)
        private void attachCallbacks() {
                /* Observes the activity for views of the SDK's package (API 14+ only). */
                if (Build.VERSION.SDK_INT >= 14) {
                        // Kept in a field so detachCallbacks can release it; below API 14 no
                        // observer is created.
                        ActivityViewObserver viewObserver = new ActivityViewObserver(handler);
                        this.viewObserver = viewObserver;
                        viewObserver.register(this.activity, AirPushFactory.getSdkBinding().getPackageName());
                }
        }
        
        @TargetApi(14)
        private void detachCallbacks() {
                // Nothing to release when show failed before attachCallbacks ran.
                if (Build.VERSION.SDK_INT >= 14 && this.viewObserver != null) {
                        ((ActivityViewObserver)this.viewObserver).release();
                        this.viewObserver = null;
                }
        }

        @Override
        public Object wrapListener(IAdListener listener) {
                // Produces a proxy of the SDK listener type that maps callbacks onto the given
                // IAdListener through AirPushCallbackHandler. It needs an initialized binding.
                Class<?> listenerClass = AirPushFactory.getSdkBinding().getFactory().listenerClass;
                AirPushCallbackHandler handler = new AirPushCallbackHandler(listener);
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {listenerClass}, handler);
        }
        
}
