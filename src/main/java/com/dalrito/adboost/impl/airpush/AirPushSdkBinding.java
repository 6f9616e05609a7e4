/*
 * Resolves the AirPush classes an SDK package exposes: the AdView six-argument constructor, a
 * listener interface named by the subclass, and AdView's setAdListener method that takes that
 * interface, plus the factory for interstitial instances. Construction throws if any of these is
 * missing, and ensureInitialized catches that to skip the activity.
 */
package com.dalrito.adboost.impl.airpush;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection bindings for AirPush SDK classes and methods.
 */
public abstract class AirPushSdkBinding {

        private Class<?> listenerClass;
        private Method setListenerMethod;
        protected Constructor<?> adViewConstructor;
        protected AirPushAdFactory factory;

        public AirPushSdkBinding(String packageName, String listenerName, AirPushAdFactory factory)
                        throws ClassNotFoundException, NoSuchMethodException {
                Class<?> adViewClass = Class.forName(packageName + "." + "AdView");
                this.adViewConstructor = adViewClass.getConstructor(
                                Activity.class, String.class, String.class, boolean.class, boolean.class, String.class);
                this.listenerClass = Class.forName(packageName + "." + listenerName);
                // Looked up on the constructor's declaring class, AdView, with the exact listener
                // type, so both must come from the same package.
                this.setListenerMethod =
                                adViewConstructor.getDeclaringClass().getMethod("setAdListener", listenerClass);
                this.factory = factory;
        }

        public String getPackageName() {
                // The package name comes from the listener class. It is used in the
                // duplicate-package message and when registering the interstitial's view observer.
                return listenerClass.getPackage().getName();
        }

        public Constructor<?> getAdViewConstructor() {
                return this.adViewConstructor;
        }

        public Class<?> getListenerClass() {
                return this.listenerClass;
        }

        public Method getSetListenerMethod() {
                return this.setListenerMethod;
        }
        
        public AirPushAdFactory getFactory() {
                return this.factory;
        }
}
