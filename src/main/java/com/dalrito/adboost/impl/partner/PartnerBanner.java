/*
 * Wraps a PartnerBannerView. startSession creates the view with the ad unit id and routes its
 * events through a dynamic proxy into an AdViewHandler. setListener then points the handler at the
 * listener, wrapping an IAdListener in PartnerListener first. load refreshes targeting and
 * requests an ad, and destroy releases the view.
 */
package com.dalrito.adboost.impl.partner;

import android.content.Context;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.impl.BannerAdapter;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;

import standin.partner.PartnerBannerView;

import java.lang.reflect.Proxy;

/**
 * Banner of the partner network (the AdNet.MoPub slot). Call startSession first; the other methods
 * use the view it creates. The partner sizes its banner from the ad unit, so setAdSize keeps the
 * default no-op.
 */
public class PartnerBanner extends BannerAdapter {

    private static final String[] callbackNames = {
        "filled",
        "unfilled",
        "tapped"
    };

    private PartnerBannerView banner;
    private AdViewHandler callbackHandler;

    @Override
    public void startSession(Context context, String adUnitId) {
        banner = new PartnerBannerView(context);
        banner.setUnitId(adUnitId);

        callbackHandler = new AdViewHandler(AdNet.MoPub, AdType.BANNER, banner, callbackNames);
        banner.setEvents((PartnerBannerView.Events) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { PartnerBannerView.Events.class }, callbackHandler));
    }

    @Override
    public void setListener(Object listener) {
        // Any other object goes to the handler as given.
        if (listener instanceof IAdListener) {
            listener = new PartnerListener((IAdListener) listener);
        }
        callbackHandler.setTarget(listener);
    }

    @Override
    public void load() {
        // Targeting is read from the view's context on every load, so config changes apply to the
        // next request.
        callbackHandler.setTargeting(ConfigHolder.getConfig(banner.getContext()));
        banner.request();
    }

    @Override
    public void destroy() {
        banner.release();
    }

    @Override
    public View getAdView() {
        // Null until startSession has run.
        return banner;
    }
}
