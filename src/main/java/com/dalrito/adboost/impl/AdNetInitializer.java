/*
 * Runs the static setup routine of an ad network's helper class through reflection. A fixed map
 * ties each network to its helper class, and initializeAdNet calls that class's public
 * ensureInitialized with the caller's arguments. A network with no mapped class is only logged,
 * while a mapped class without a usable method raises a RuntimeException.
 */
package com.dalrito.adboost.impl;

import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.impl.adbuddiz.AdBuddizUtils;
import com.dalrito.adboost.impl.appia.AppiaUtils;
import com.dalrito.adboost.impl.chartboost.ChartboostUtils;
import com.dalrito.adboost.impl.inmobi.InMobiUtils;
import com.dalrito.adboost.impl.leadbolt.InterstitialSdkBridge;
import com.dalrito.adboost.impl.mmedia.MMediaUtils;
import com.dalrito.adboost.impl.revmob.RevMobUtils;
import com.dalrito.adboost.impl.startapp.StartAppUtils;
import com.dalrito.adboost.impl.vungle.VungleUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Initializes ad networks that require a static initializer.
 */
public class AdNetInitializer {

    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Map<AdNet, Class<?>> initializerClasses = new HashMap<AdNet, Class<?>>();

    static {
        initializerClasses.put(AdNet.InMobi, InMobiUtils.class);
        initializerClasses.put(AdNet.MMedia, MMediaUtils.class);
        initializerClasses.put(AdNet.RevMob, RevMobUtils.class);
        initializerClasses.put(AdNet.StartApp, StartAppUtils.class);
        initializerClasses.put(AdNet.LeadBolt, InterstitialSdkBridge.class);
        initializerClasses.put(AdNet.Chartboost, ChartboostUtils.class);
        initializerClasses.put(AdNet.Appia, AppiaUtils.class);
        initializerClasses.put(AdNet.AdBuddiz, AdBuddizUtils.class);
        initializerClasses.put(AdNet.Vungle, VungleUtils.class);
    }

    public static void initializeAdNet(AdNet adNet, Object... params) throws InvocationTargetException {
        Class<?> initializerClass = initializerClasses.get(adNet);
        if (initializerClass != null) {
            // getMethods lists public methods, inherited ones included, and the first one named
            // ensureInitialized is used, so params must match its parameter list.
            for (Method method : initializerClass.getMethods()) {
                if (method.getName().equals("ensureInitialized")) {
                    try {
                        // The null receiver calls it as a static method; exceptions it throws
                        // reach the caller wrapped in InvocationTargetException.
                        method.invoke(null, params);
                        return;
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("BUG: Method ensureInitialized not public in class " + initializerClass.getName(), e);
                    }
                }
            }
            // Reached only when the mapped class has no public method with that name.
            throw new RuntimeException("BUG: Method ensureInitialized not declared in class " + initializerClass.getName());
        } else
            Log.w("AdBoost", String.format("Ignoring static initialization attempt for %s. There is no static initializer for that ad network.", adNet.name()));
    }
}
