/*
 * Holds one AirPush ad object built through the factory and drives it by reflection. loadSubType
 * invokes the no-argument load method mapped to the requested subtype, and showCachedAd invokes
 * the show method with an activity and a subtype argument. The method map and the show method are
 * taken from the factory once, at construction, so the holder works against whatever binding was
 * active then.
 */
package com.dalrito.adboost.impl.airpush;

import android.app.Activity;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.Interstitial;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Wraps one SDK ad instance together with its subtype load methods and show method, all taken from
 * the factory at construction.
 */
public class AirPushAdHolder {
        
        private Object adObject;
        private Method showMethod;
        private Map<Interstitial.SubType, Method> subTypeMethods;

        public AirPushAdHolder(AirPushAdFactory factory, Activity activity, Object listenerProxy, boolean autoDismiss) {
                this.adObject = factory.createAdInstance(activity, listenerProxy, autoDismiss);
                this.subTypeMethods = factory.getSubTypeMethods();
                this.showMethod = factory.getShowMethod();
        }
        
        public Interstitial.SubType loadSubType(Interstitial.SubType subType) {
                // An unsupported subtype falls back to AUTOMATIC. The returned value is the
                // subtype actually loaded, which callers keep for showing.
                Method m = subTypeMethods.get(subType);
                if (m == null) {
                        Log.e("AdBoost", "Interstitial type '" + subType + "' isn't supported by your " +
                                        AdNet.AirPush + " SDK. Loading SmartWall type.");
                        subType = Interstitial.SubType.AUTOMATIC;
                        m = subTypeMethods.get(subType);
                }
                try {
                        m.invoke(this.adObject);
                } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                }
                return subType;
        }
        
        /**
         * typeArg is meant to come from the factory's createSubTypeArg, called for the subtype
         * that loadSubType returned.
         */
        public void showCachedAd(Activity activity, Object typeArg) throws Exception {
                try {
                        showMethod.invoke(adObject, activity, typeArg);
                } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers see the SDK's own exception or
                        // error. Any other Throwable is wrapped in a RuntimeException.
                        Throwable cause = e.getCause();
                        if (cause instanceof Exception) {
                                throw (Exception) cause;
                        } else if (cause instanceof Error) {
                                throw (Error) cause;
                        } else {
                                throw new RuntimeException(cause);
                        }
                }
        }
        
        public Set<Interstitial.SubType> getSubTypes() {
                // Gives a read-only view of the factory map's keys, which are the subtypes this
                // SDK can load.
                return Collections.unmodifiableSet(subTypeMethods.keySet());
        }
        
}
