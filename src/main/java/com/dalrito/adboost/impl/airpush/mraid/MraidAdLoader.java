/*
 * Resolves, by reflection, the SDK class packageName + ".MA" and supplies the AirPushAdFactory
 * contract with its parts. These are a constructor, a no-argument method for each of six
 * interstitial subtypes, a showCachedAd method, and the AdType constants passed to it. Unlike the
 * banner loader, this one also maps LANDING_PAGE. Everything is looked up once during
 * construction, so an absent class, method or field fails there with a checked exception, and the
 * getters just return the cached values. The method map and the constant map are built for the
 * same six subtypes.
 */
package com.dalrito.adboost.impl.airpush.mraid;

import android.app.Activity;

import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.airpush.AirPushAdFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class MraidAdLoader extends AirPushAdFactory {

    private Method showMethod;
    /**
     * Covers AUTOMATIC, OVERLAY, APPS, LANDING_PAGE, FULL_PAGE and VIDEO. Any other subtype maps
     * to null.
     */
    private Map<Interstitial.SubType, Method> adMethods;
    private Map<Interstitial.SubType, Object> adObjects;
    private Constructor<?> adConstructor;

    public MraidAdLoader(String packageName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(packageName);
        Class<?> adClass = Class.forName(packageName + ".MA");
        // The signature must match (Activity, listenerClass, boolean) exactly. listenerClass is set by
        // super(packageName), so that call has to run first.
        adConstructor = adClass.getConstructor(Activity.class, listenerClass, boolean.class);
        loadAdMethods(adClass);
        // AdType is nested in listenerClass, so Class.forName needs the "$" binary name rather than
        // a dot.
        Class adTypeClass = Class.forName(listenerClass.getName() + "$AdType");
        // showCachedAd takes an AdType constant, so adTypeClass must be resolved before this
        // lookup and before loadAdObjects.
        showMethod = adClass.getMethod("showCachedAd", Activity.class, adTypeClass);
        loadAdObjects(adTypeClass);
    }

    /**
     * The parameter is the AdType class. get(null) works only because each named field is read as
     * a static constant.
     */
    private void loadAdObjects(Class<?> adClass) throws IllegalAccessException, NoSuchFieldException {
        adObjects = new HashMap<Interstitial.SubType, Object>();
        adObjects.put(Interstitial.SubType.AUTOMATIC, adClass.getField("smartwall").get(null));
        adObjects.put(Interstitial.SubType.OVERLAY, adClass.getField("overlay").get(null));
        adObjects.put(Interstitial.SubType.APPS, adClass.getField("appwall").get(null));
        adObjects.put(Interstitial.SubType.LANDING_PAGE, adClass.getField("landing_page").get(null));
        adObjects.put(Interstitial.SubType.FULL_PAGE, adClass.getField("interstitial").get(null));
        adObjects.put(Interstitial.SubType.VIDEO, adClass.getField("video").get(null));
    }

    private void loadAdMethods(Class<?> adClass) throws NoSuchMethodException {
        adMethods = new HashMap<Interstitial.SubType, Method>();
        adMethods.put(Interstitial.SubType.AUTOMATIC, adClass.getMethod("callSmartWallAd"));
        adMethods.put(Interstitial.SubType.OVERLAY, adClass.getMethod("callOverlayAd"));
        adMethods.put(Interstitial.SubType.APPS, adClass.getMethod("callAppWall"));
        adMethods.put(Interstitial.SubType.LANDING_PAGE, adClass.getMethod("callLandingPageAd"));
        // FULL_PAGE maps to displayRichMediaInterstitialAd, which does not follow the "call"
        // prefix of the other entries.
        adMethods.put(Interstitial.SubType.FULL_PAGE, adClass.getMethod("displayRichMediaInterstitialAd"));
        adMethods.put(Interstitial.SubType.VIDEO, adClass.getMethod("callVideoAd"));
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
        // Returns null for a subtype not loaded into adObjects.
        return adObjects.get(type);
    }
}
