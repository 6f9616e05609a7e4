package com.dalrito.adboost.platform.air;

import com.dalrito.adboost.platform.SimplifiedAPI;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * AIR extension functions. Each returns null unless it has a value for ActionScript.
 */
public class AdBoostBridge extends SimpleFREContext {
    SimplifiedAPI simplifiedApi;

    /**
     * Must be called first, because simplifiedApi is set only here and every other function uses
     * it. args[0] is the application key.
     */
    public FREObject appStarted(FREContext context , FREObject[] args) {
        try {
            String applicationKey = args[0].getAsString();
            simplifiedApi = new SimplifiedAPI(context.getActivity() , applicationKey);
        }
        catch (IllegalStateException e) {
            // Checked FRE exceptions are rethrown unchecked, so a bad argument fails the call
            // instead of being ignored.
            throw new RuntimeException(e);
        }
        catch (FRETypeMismatchException e) {
            throw new RuntimeException(e);
        }
        catch (FREInvalidObjectException e) {
            throw new RuntimeException(e);
        }
        catch (FREWrongThreadException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public FREObject loadInterstitial(FREContext context , FREObject[] args) {
        // Events reach ActionScript with the "Interstitial" prefix, for example
        // "Interstitial.adReceived".
        simplifiedApi.loadInterstitial(new AirListenerAdapter(context , "Interstitial"));
        return null;
    }

    public FREObject showInterstitial(FREContext context , FREObject[] args) {
        try {
            // Returns the new showing state as an ActionScript Boolean.
            return FREObject.newObject(simplifiedApi.showInterstitial());
        }
        catch (FREWrongThreadException e) {
            throw new RuntimeException(e);
        }
    }

    public FREObject addBanner(FREContext context , FREObject[] args) {
        try {
            // args[0] is the banner position, which is also used as the layout gravity.
            int position = args[0].getAsInt();
            simplifiedApi.addBanner(position , new AirListenerAdapter(context , "Banner"));
        }
        catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
        catch (FRETypeMismatchException e) {
            throw new RuntimeException(e);
        }
        catch (FREInvalidObjectException e) {
            throw new RuntimeException(e);
        }
        catch (FREWrongThreadException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public FREObject removeBanner(FREContext context , FREObject[] args) {
        try {
            int position = args[0].getAsInt();
            simplifiedApi.removeBanner(position);
        }
        catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
        catch (FRETypeMismatchException e) {
            throw new RuntimeException(e);
        }
        catch (FREInvalidObjectException e) {
            throw new RuntimeException(e);
        }
        catch (FREWrongThreadException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public FREObject enableTestMode(FREContext context , FREObject[] args) {
        simplifiedApi.enableTestMode();
        return null;
    }
}
