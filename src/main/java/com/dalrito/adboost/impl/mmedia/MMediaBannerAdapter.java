/*
 * Adapts a Millennial Media MMAdView to the BannerAdapter contract. startSession must run first,
 * because it creates the adView and handler that every other method dereferences. It also installs
 * a RequestListener proxy backed by that handler. load pushes the current AdConfig into the
 * handler, then attaches a fresh MMRequest and asks the view for an ad. getAdView sizes the view
 * from the chosen AdSize before returning it, and for DEFAULT it measures the screen.
 */
package com.dalrito.adboost.impl.mmedia;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.lang.reflect.Proxy;

public class MMediaBannerAdapter extends BannerAdapter {
    // Names of the RequestListener callbacks handled through the proxy.
    private static final String[] callbackNames = {"requestCompleted", "requestFailed", "onSingleTap"};

    private MMAdView adView;
    private AdViewHandler handler;
    /**
     * Stays DEFAULT until setAdSize is called, which makes getAdView pick the widest standard
     * banner that fits the screen.
     */
    private AdSize adSize = AdSize.DEFAULT;

    @Override
    public void setListener(Object listener) {
        // An IAdListener is wrapped so that the handler's target implements RequestListener; any
        // other object is passed on unchanged.
        if (listener instanceof IAdListener)
            listener = new MMediaListener((IAdListener)listener);
        handler.setTarget(listener);
    }

    @Override
    public void load() {
        AdConfig config = ConfigHolder.getConfig(adView.getContext());
        // Targeting is refreshed from the current config before every request.
        handler.setTargeting(config);

        // MMediaUtils calls MMSDK.initialize only on the first call, so calling this on every load
        // costs nothing after that.
        MMediaUtils.ensureInitialized(adView.getContext());
        MMRequest request = MMediaUtils.buildRequest(config);
        adView.setMMRequest(request);
        adView.getAd();
    }

    @Override
    public void startSession(Context context, String adSpaceId) {
        adView = new MMAdView(context);
        adView.setApid(adSpaceId);
        handler = new AdViewHandler(AdNet.MMedia, AdType.BANNER, adView, callbackNames);
        // The handler is the proxy's InvocationHandler, so each RequestListener callback from the
        // view is routed through it.
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RequestListener.class }, handler);
        adView.setListener((RequestListener) callback);
        fitToScreen();
    }

    @Override
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    private boolean fitsWidth(int width) {
        // Converts dp to physical pixels for the current density; for example, 728 dp at density
        // 2.0 becomes 1456 px.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, adView.getResources().getDisplayMetrics());
        return adView.getResources().getDisplayMetrics().widthPixels >= px;
    }

    private void fitToScreen() {
        int width, height;
        // Tries sizes from widest down: a 1080 px screen at density 2.0 fits 468 dp (936 px) but
        // not 728 dp (1456 px), giving 468x60. 320x50 is used even on narrower screens.
        if (fitsWidth(728)) {
            width = 728;
            height = 90;
        } else if (fitsWidth(468)) {
            width = 468;
            height = 60;
        } else {
            width = 320;
            height = 50;
        }
        adView.setWidth(width);
        adView.setHeight(height);
    }
    
    @Override    
    public View getAdView() {
        // Fixed sizes are applied without checking the screen; only DEFAULT measures it.
        switch (adSize) {
        case DEFAULT:
            fitToScreen();
            break;

        case W320H50:
            adView.setWidth(320);
            adView.setHeight(50);
            break;

        case W468H60:
            adView.setWidth(468);
            adView.setHeight(60);
            break;

        case W728H90:
            adView.setWidth(728);
            adView.setHeight(90);
            break;

        case W300H250:
            adView.setWidth(300);
            adView.setHeight(250);
            break;

        case W160H600:
            adView.setWidth(160);
            adView.setHeight(600);
            break;
        }

        return adView;
    }
}
