/*
 * Drives Vungle video interstitials through the shared VunglePub singleton. setActivity must come
 * first: it wraps the activity's window callback so focus changes pause and resume Vungle. It also
 * builds a tracker proxy that the VungleEventListener reports through, and wrapListener later
 * points that tracker at the caller's listener. setAdUnitId initializes the SDK with the activity,
 * so it also depends on setActivity. reset restores the window callback.
 */
package com.dalrito.adboost.impl.vungle;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.Window.Callback;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Interstitial implementation for the Vungle SDK.
 */
public class VungleInterstitial extends InterstitialAdapter {
    /**
     * Passed to AdViewHandler: the first three are IAdListener method names, matching the proxy's
     * interface, and the last is a Vungle package prefix.
     */
    private final static String[] trackingNames = {"adShown", "adFailed", "adClicked", "com.vungle.publisher."};

    private EventListener eventListener;
    
    private static final Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> types = new HashSet<Interstitial.SubType>();
        types.add(Interstitial.SubType.VIDEO);
        supportedTypes = Collections.unmodifiableSet(types);
    }    
    
	/**
	 * Static and shared by all instances, and also read by WindowCallbackHandler to pause and
	 * resume.
	 */
	static final VunglePub vunglePub;
    
    
    private AdViewHandler tracker;
    static {
        vunglePub = VunglePub.getInstance();
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        installWindowCallback();
    	tracker = new AdViewHandler(AdNet.Vungle, AdType.INTERSTITIAL, activity, trackingNames);
        // Each IAdListener call made by VungleEventListener passes through tracker.invoke first.
        Object proxy = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), 
        		new Class[] {IAdListener.class}, 
        		tracker);
        eventListener = new VungleEventListener((IAdListener) proxy);
        vunglePub.setEventListener(eventListener);
    }

    @Override
    public void setAdUnitId(String id) {
        super.setAdUnitId(id);
        // Reads activity, so setActivity must already have run. VungleUtils ignores the key after
        // the first initialization.
        VungleUtils.ensureInitialized(activity, this.adUnitId);
    }

    @Override
    public Object wrapListener(IAdListener listener) {
    	// Needs the tracker created in setActivity. It returns the already registered listener
    	// rather than a new wrapper, so the caller's listener is reached through the tracker.
    	tracker.setTarget(listener);
    	return eventListener;
    }
    
    /**
     * Static, so after any instance's first show, every instance defers to the SDK's cache state.
     */
    private static boolean firstPlayPending = true;
 
    @Override
    public boolean isAvailable() {
    	// Reports an ad as available until the first ad has been played; after that the
    	// Vungle SDK's cache state decides.
        return firstPlayPending || vunglePub.isCachedAdAvailable();
    }

    @Override
    public void show() {
        AdConfig config = ConfigHolder.getConfig(activity);
        VungleUtils.applyDemographics(config);
       	// Targeting is taken from the config current at show time.
       	tracker.setTargeting(config);
        vunglePub.playAd();
        // Cleared only once playAd has returned without throwing.
        firstPlayPending = false;
    }
    
    @Override
    public void loadSubType(Interstitial.SubType type) {
        // Nothing is loaded here; caching is left to the Vungle SDK, and an unsupported type only
        // triggers a warning.
        if (!supportedTypes.contains(type)) {
            Log.w("AdBoost", "Interstitial type '" + type + "' isn't supported by " + AdNet.Vungle + ". Loading default type.");
        }
    }
    
    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }    

    @Override
    public void reset() {
    	removeWindowCallback();
    } 
   

    /**
     * Each call wraps whatever callback is current, so repeated calls nest proxies, and
     * removeWindowCallback removes one layer.
     */
    private void installWindowCallback() {
    	Window window = activity.getWindow();
    	Callback original = window.getCallback();
    	Callback wrap = (Callback) Proxy.newProxyInstance(
    		getClass().getClassLoader(), new Class[] {Callback.class}, new WindowCallbackHandler(this, original)); 
    	activity.getWindow().setCallback(wrap);
    }
    
    /**
     * If another callback has since replaced the proxy, this leaves that callback in place and
     * does nothing.
     */
    private void removeWindowCallback() {
    	Window window = activity.getWindow();
    	Callback wrap = window.getCallback();
    	// the installed callback is a proxy, so look at its invocation handler
    	if (wrap != null && Proxy.isProxyClass(wrap.getClass())
    			&& Proxy.getInvocationHandler(wrap) instanceof WindowCallbackHandler) {
	    	Callback original = ((WindowCallbackHandler) Proxy.getInvocationHandler(wrap)).original;
	    	activity.getWindow().setCallback(original);
    	}
    }
}
