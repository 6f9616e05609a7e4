/*
 * Resolves, by reflection, the SDK class packageName + ".Prm" and supplies its parts to the
 * AirPushAdFactory contract. These parts are a constructor taking (Activity, listener class,
 * boolean), a no-argument run method for each of five interstitial subtypes, a runCachedAd show
 * method, and the AdType constants that method takes. All lookups happen once in the constructor,
 * so a missing class, method or field makes construction fail with a checked exception. The
 * getters only return the cached results.
 */
package com.dalrito.adboost.impl.airpush.banner;

import android.app.Activity;

import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.airpush.AirPushAdFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class BannerAdLoader extends AirPushAdFactory {

    private Method showMethod;
    /**
     * Holds entries for AUTOMATIC, OVERLAY, APPS, FULL_PAGE and VIDEO only. A LANDING_PAGE lookup
     * therefore yields null.
     */
    private Map<Interstitial.SubType, Method> adMethods;
    private Map<Interstitial.SubType, Object> adObjects;
    private Constructor<?> adConstructor;

    public BannerAdLoader(String packageName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(packageName);
        Class<?> adClass = Class.forName(packageName + ".Prm");
        // listenerClass comes from super(packageName), so that call must precede this lookup.
        adConstructor = adClass.getConstructor(Activity.class, listenerClass, boolean.class);
        loadAdMethods(adClass);
        // AdType is a nested class of the listener class, so the lookup uses the "$" binary name.
        Class adTypeClass = Class.forName(listenerClass.getName() + "$AdType");
        // runCachedAd takes an AdType constant, which is why adTypeClass has to be resolved before
        // this call and before loadAdObjects.
        showMethod = adClass.getMethod("runCachedAd", Activity.class, adTypeClass);
        loadAdObjects(adTypeClass);
    }

    /**
     * The parameter is the AdType class. Field.get(null) reads each constant as a static field.
     */
    private void loadAdObjects(Class<?> adClass) throws IllegalAccessException, NoSuchFieldException {
        adObjects = new HashMap<Interstitial.SubType, Object>();
        adObjects.put(Interstitial.SubType.AUTOMATIC, adClass.getField("smartwall").get(null));
        adObjects.put(Interstitial.SubType.OVERLAY, adClass.getField("overlay").get(null));
        adObjects.put(Interstitial.SubType.APPS, adClass.getField("appwall").get(null));
        adObjects.put(Interstitial.SubType.FULL_PAGE, adClass.getField("interstitial").get(null));
        adObjects.put(Interstitial.SubType.VIDEO, adClass.getField("video").get(null));
    }

    private void loadAdMethods(Class<?> adClass) throws NoSuchMethodException {
        adMethods = new HashMap<Interstitial.SubType, Method>();
        adMethods.put(Interstitial.SubType.AUTOMATIC, adClass.getMethod("runSmartWallAd"));
        adMethods.put(Interstitial.SubType.OVERLAY, adClass.getMethod("runOverlayAd"));
        adMethods.put(Interstitial.SubType.APPS, adClass.getMethod("runAppWall"));
        adMethods.put(Interstitial.SubType.FULL_PAGE, adClass.getMethod("runRichMediaInterstitialAd"));
        adMethods.put(Interstitial.SubType.VIDEO, adClass.getMethod("runVideoAd"));
    }

    @Override
    public Constructor<?> getAdViewConstructor() {
        return adConstructor;
    }

    @Override
    public Map<Interstitial.SubType, Method> getSubTypeMethods() {
        return adMethods;
    }

    @Override
    public Method getShowMethod() {
        return showMethod;
    }

    @Override
    public Object createSubTypeArg(Interstitial.SubType type) {
        // Returns the AdType constant mapped to the subtype, or null for a subtype with no entry.
        return adObjects.get(type);
    }
}
