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
     * Networks missing from this map need no static setup; calls for them are only logged.
     */
    private static final Map<AdNet, Class<?>> adapterClasses = new HashMap<AdNet, Class<?>>();

    static {
        adapterClasses.put(AdNet.InMobi, InMobiUtils.class);
        adapterClasses.put(AdNet.MMedia, MMediaUtils.class);
        adapterClasses.put(AdNet.RevMob, RevMobUtils.class);
        adapterClasses.put(AdNet.StartApp, StartAppUtils.class);
        adapterClasses.put(AdNet.LeadBolt, InterstitialSdkBridge.class);
        adapterClasses.put(AdNet.Chartboost, ChartboostUtils.class);
        adapterClasses.put(AdNet.Appia, AppiaUtils.class);
        adapterClasses.put(AdNet.AdBuddiz, AdBuddizUtils.class);
        adapterClasses.put(AdNet.Vungle, VungleUtils.class);
    }

    public static void initializeAdNet(AdNet adNet, Object... params) throws InvocationTargetException {
        Class<?> adapterClass = adapterClasses.get(adNet);
        if (adapterClass != null) {
            // getMethods includes inherited public methods. If ensureInitialized is overloaded,
            // which one is found first is unspecified. params must match its parameters or invoke
            // throws IllegalArgumentException.
            for (Method method : adapterClass.getMethods()) {
                if (method.getName().equals("ensureInitialized")) {
                    try {
                        // Called statically with a null receiver. Exceptions thrown inside reach
                        // the caller as InvocationTargetException.
                        method.invoke(null, params);
                        return;
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("BUG: Method ensureInitialized not public in class " + adapterClass.getName(), e);
                    }
                }
            }
            // A mapped class without this method is a programming error, so it is raised
            // unchecked.
            throw new RuntimeException("BUG: Method ensureInitialized not declared in class " + adapterClass.getName());
        } else
            Log.w("AdBoost", String.format("Ignoring static initialization attempt for %s. There is no static initializer for that ad network.", adNet.name()));
    }
}
