/*
 * Declares what a banner adapter supplies: startSession and getAdView are required, while size,
 * pause, resume, destroy and touch handling default to doing nothing. setListener and load come
 * from AdRequestHandler. adapterClasses has the same 15 slots as
 * InterstitialAdapter.adapterClasses, with the same network at each index (slot 1 holds the AdMob
 * classes in both), and banners leave slots 9, 10, 13 and 14 empty.
 */
package com.dalrito.adboost.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.impl.admob.AdMobBanner;
import com.dalrito.adboost.impl.airpush.AirPushBanner;
import com.dalrito.adboost.impl.appia.AppiaBannerAd;
import com.dalrito.adboost.impl.inmobi.InMobiBanner;
import com.dalrito.adboost.impl.inneractive.InneractiveBanner;
import com.dalrito.adboost.impl.mdotm.MdotMBannerAd;
import com.dalrito.adboost.impl.mediation.MediationBannerAd;
import com.dalrito.adboost.impl.mmedia.MMediaBannerAdapter;
import com.dalrito.adboost.impl.partner.PartnerBanner;
import com.dalrito.adboost.impl.revmob.RevMobBannerAdapter;
import com.dalrito.adboost.impl.startapp.StartAppBanner;

/**
 * Base class for banner adapters.
 */
public abstract class BannerAdapter implements AdRequestHandler {

    // Banner adapter classes; null slots have no banner adapter.
    public static final Class<?>[] adapterClasses = new Class<?>[] {
            MediationBannerAd.class,
            AdMobBanner.class,
            InMobiBanner.class,
            MMediaBannerAdapter.class,
            PartnerBanner.class,
            InneractiveBanner.class,
            RevMobBannerAdapter.class,
            StartAppBanner.class,
            AirPushBanner.class,
            null,
            null,
            MdotMBannerAd.class,
            AppiaBannerAd.class,
            null,
            null
    };

    /**
     * Each adapter starts its network session from the context and ad unit id.
     */
    public abstract void startSession(Context context, String adUnitId);

    public abstract View getAdView();

    public void setAdSize(AdSize adSize) {}

    public void pause() {}

    public void resume() {}

    public void destroy() {}

    /**
     * The default returns false for every event; adapters that act on touches override it.
     */
    public boolean handleTouch(MotionEvent event) {
        return false;
    }
}
