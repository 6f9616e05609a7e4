/*
 * Shows AirPush banner ads through reflection on the SDK's AdView. startSession must run first: it
 * resolves the SDK binding, keeps the context as an Activity, and builds a handler plus a proxy
 * that implements the SDK listener interface and dispatches to that handler. After that,
 * setListener sets the handler's target, setAdSize picks the slot name, and getAdView builds a
 * view and installs the proxy as its listener.
 */
package com.dalrito.adboost.impl.airpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The Airpush SDK implementation of an ad that shows in a view.
 */
public class AirPushBanner extends BannerAdapter {
        
        /**
         * Callback names handed to AirPushBannerHandler. They are spelled as the SDK callbacks in
         * AirPushCallback.
         */
        private static final String[] listenerMethodNames = new String[] {
                "onAdLoadedListener",
                "onErrorListener",
                "onAdClickListener",
        };
        
        private AdViewHandler bannerHandler;
        private Object adViewProxy;
        private View adView;
        private Activity activity;
        private String adSlot = "inappad";
        
        @Override
        public void startSession(Context context, String adUnitId) {
                try {
                        AirPushFactory.ensureInitialized(context);
                } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                }
                // The context must be an Activity, because getAdView passes it to the SDK view
                // constructor; any other Context fails this cast.
                activity = (Activity) context;
                
                AdConfig targeting = ConfigHolder.getConfig(context);
                this.bannerHandler = new AirPushBannerHandler(AdNet.AirPush, AdType.BANNER, context, listenerMethodNames);
                bannerHandler.setTargeting(targeting);
                
                adViewProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class[] {AirPushFactory.getSdkBinding().getListenerClass()}, bannerHandler);
                
        }

        @Override
        public void setListener(Object listener) {
                // An IAdListener is wrapped in a proxy of the SDK listener type, which translates
                // callbacks through AirPushCallbackHandler. Any other object becomes the target
                // unchanged. This needs bannerHandler, so startSession must run first.
                if (listener instanceof IAdListener) {
                        AirPushCallbackHandler handler = new AirPushCallbackHandler((IAdListener) listener);
                        Class<?> listenerClass = AirPushFactory.getSdkBinding().getListenerClass();
                        listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                                        new Class[] {listenerClass}, handler);
                }
                this.bannerHandler.setTarget(listener);
        }

        @Override
        public void setAdSize(AdSize size) {
                switch (size) {
                case DEFAULT:
                        adSlot = "inappad";
                        break;
                case W300H250:
                        adSlot = "medium_rectangle";
                        break;
                // Any other size leaves the previously chosen slot in place, which is "inappad"
                // unless it was changed.
                default:
                        Log.w("AdBoost", "AirPush banner supports only " + AdSize.DEFAULT + " and " + AdSize.W300H250 + " sizes. Ignoring " + size);
                }
        }

        @Override
        public void load() {
        }

        @Override
        public View getAdView() {
                // Each call builds a new SDK view, stores it in adView and registers it with the
                // handler.
                this.adView = AirPushFactory.createAdView(activity, adSlot, "interstitial",
                                AirPushFactory.isTestMode(), false, "left_to_right");
                this.bannerHandler.setView(adView);
                // Invoking the binding's setAdListener routes this view's callbacks through
                // adViewProxy into bannerHandler.
                Method method = AirPushFactory.getSdkBinding().getSetListenerMethod();
                try {
                        method.invoke(adView, adViewProxy);
                } catch (IllegalAccessException e) {
                        throw new RuntimeException(method.getName() + " should be public.", e);
                } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                }
                return adView;
        }
        
}
