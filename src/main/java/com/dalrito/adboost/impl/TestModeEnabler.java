/*
 * Switches an ad network's SDK into test mode for one device by calling the static, public
 * enableTestMode(String) of the helper class mapped to that network. A network with no mapped
 * class is only logged. A mapped class without that method, or with an inaccessible one, raises a
 * RuntimeException, and exceptions from the call itself reach the caller wrapped in
 * InvocationTargetException.
 */
package com.dalrito.adboost.impl;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.impl.adbuddiz.AdBuddizUtils;
import com.dalrito.adboost.impl.admob.AdMobUtils;
import com.dalrito.adboost.impl.airpush.AirPushFactory;
import com.dalrito.adboost.impl.mdotm.MdotMUtils;
import com.dalrito.adboost.impl.mediation.Mediation;
import com.dalrito.adboost.impl.revmob.RevMobUtils;
import com.dalrito.adboost.impl.startapp.StartAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class TestModeEnabler {

    /**
     * Filled once in the static block below; DYNAMIC maps to the mediation class.
     */
    private static final Map<AdNet, Class<?>> testModeClasses = new HashMap<AdNet, Class<?>>();

    static {
        testModeClasses.put(AdNet.DYNAMIC, Mediation.class);
        testModeClasses.put(AdNet.AdMob, AdMobUtils.class);
        testModeClasses.put(AdNet.AirPush, AirPushFactory.class);
        testModeClasses.put(AdNet.RevMob, RevMobUtils.class);
        testModeClasses.put(AdNet.MdotM, MdotMUtils.class);
        testModeClasses.put(AdNet.AdBuddiz, AdBuddizUtils.class);
        testModeClasses.put(AdNet.StartApp, StartAppUtils.class);
    }

    public static void enableTestMode(AdNet adNet, String deviceId) throws InvocationTargetException {
        Class<?> adapterClass = testModeClasses.get(adNet);
        if (adapterClass != null)
            try {
                // getMethod needs the exact single-String signature, unlike AdNetInitializer's
                // name-only search; the null receiver requires a static method.
                adapterClass.getMethod("enableTestMode", String.class).invoke(null, deviceId);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException( "BUG: Method enableTestMode not declared in class " + adapterClass.getName());
            } catch (IllegalAccessException e) {
                throw new RuntimeException( "BUG: Method enableTestMode not public in class " + adapterClass.getName());
            }
        else
            Log.w("AdBoost", String.format("Ignoring test mode attempt for %s. There is no test mode function in the SDK.", adNet.name()));
    }
}
