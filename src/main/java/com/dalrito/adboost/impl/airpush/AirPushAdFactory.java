package com.dalrito.adboost.impl.airpush;

import android.app.Activity;

import com.dalrito.adboost.Interstitial;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Builds SDK ad instances by reflection for one SDK package. Subclasses supply the constructor,
 * the subtype methods and the show method.
 */
public abstract class AirPushAdFactory {
        
        public final Class<?> listenerClass;
        
        public AirPushAdFactory(String packageName) throws ClassNotFoundException {
                // The SDK's listener interface, named AdListener in the given package. If it is
                // missing, that package holds no usable SDK.
                listenerClass = Class.forName(packageName + "." + "AdListener");
        }
        
        public Object createAdInstance(Activity activity, Object listenerProxy, boolean autoDismiss) {
                Object ret;
                try {
                        // The constructor must take (Activity, listener, boolean) in that order.
                        // Any reflection failure becomes a RuntimeException.
                        ret = getAdViewConstructor().newInstance(activity, listenerProxy, autoDismiss);
                } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                } catch (InstantiationException e) {
                        throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                }
                return ret;
        }
        
        public abstract Object createSubTypeArg(Interstitial.SubType subType);
        
        public abstract Constructor<?> getAdViewConstructor();
        
        /**
         * @return A Map between Interstitial.SubType values that are supported by this implementation,
         * and their corresponding AirPush methods.
         */
        public abstract Map<Interstitial.SubType, Method> getSubTypeMethods();
        
        /**
         * @return The method that is invoked with the activity and the sub type argument.
         */
        public abstract Method getShowMethod();

}
