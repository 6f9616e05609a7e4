/*
 * Base for interstitial network adapters. Callers set the activity, ad unit id and listener, then
 * call load, which picks a subtype from getSupportedSubTypes and hands it to loadSubType;
 * isAvailable, show and dismiss follow. Any IAdListener is wrapped by the subclass before it is
 * stored. adapterClasses lists one interstitial class per slot.
 */
package com.dalrito.adboost.impl;

import android.app.Activity;
import android.util.Log;

import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.adbuddiz.AdBuddizInterstitial;
import com.dalrito.adboost.impl.admob.AdMobInterstitial;
import com.dalrito.adboost.impl.airpush.AirPushInterstitial;
import com.dalrito.adboost.impl.appia.AppiaInterstitial;
import com.dalrito.adboost.impl.chartboost.ChartboostInterstitial;
import com.dalrito.adboost.impl.inmobi.InMobiInterstitial;
import com.dalrito.adboost.impl.inneractive.InneractiveInterstitial;
import com.dalrito.adboost.impl.leadbolt.LeadBoltInterstitial;
import com.dalrito.adboost.impl.mdotm.MdotMInterstitialAd;
import com.dalrito.adboost.impl.mediation.MediationInterstitialAd;
import com.dalrito.adboost.impl.mmedia.MMediaInterstitialAdapter;
import com.dalrito.adboost.impl.partner.PartnerInterstitial;
import com.dalrito.adboost.impl.revmob.RevMobInterstitialAdapter;
import com.dalrito.adboost.impl.startapp.StartAppInterstitial;
import com.dalrito.adboost.impl.vungle.VungleInterstitial;

import java.util.Set;

/**
 * Base class for interstitial adapters.
 */
public abstract class InterstitialAdapter implements AdRequestHandler {

    protected String adUnitId;
    protected Object listener;
    public Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void loadSubType(Interstitial.SubType subType);

    public abstract boolean isAvailable();

    public abstract void show();

    public void reset() {}

    /**
     * Dismisses the shown ad and tells whether it did. Defaults to false; adapters whose network
     * can close its ad override it.
     */
    public boolean dismiss() {
        return false;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void setListener(Object listener) {
        // Only IAdListener instances go through wrapListener; any other object, null included, is
        // stored unchanged.
        this.listener = listener instanceof IAdListener
                ? wrapListener((IAdListener) listener) : listener;
    }

    public abstract Object wrapListener(IAdListener listener);

    @Override
    public void load() {
        Set<Interstitial.SubType> types = getSupportedSubTypes();
        // A single supported subtype wins outright; otherwise AUTOMATIC is preferred over
        // FULL_PAGE, so {AUTOMATIC, FULL_PAGE} loads AUTOMATIC. An empty set, or one holding
        // neither of those two, only logs an error and loads nothing.
        if (types.size() == 1)
            loadSubType(types.iterator().next());
        else if (types.contains(Interstitial.SubType.AUTOMATIC))
            loadSubType(Interstitial.SubType.AUTOMATIC);
        else if (types.contains(Interstitial.SubType.FULL_PAGE))
            loadSubType(Interstitial.SubType.FULL_PAGE);
        else
            Log.e("AdBoost", "Unable to load Interstitial. Object doesn't have a default SubType.");
    }

    /**
     * load reads this on every call, so the set may differ between calls.
     */
    public abstract Set<Interstitial.SubType> getSupportedSubTypes();

    /**
     * Uses the same slot order as BannerAdapter.adapterClasses, and here every slot holds a class.
     */
    public static final Class<?>[] adapterClasses = new Class<?>[] {
            MediationInterstitialAd.class,
            AdMobInterstitial.class,
            InMobiInterstitial.class,
            MMediaInterstitialAdapter.class,
            PartnerInterstitial.class,
            InneractiveInterstitial.class,
            RevMobInterstitialAdapter.class,
            StartAppInterstitial.class,
            AirPushInterstitial.class,
            LeadBoltInterstitial.class,
            ChartboostInterstitial.class,
            MdotMInterstitialAd.class,
            AppiaInterstitial.class,
            AdBuddizInterstitial.class,
            VungleInterstitial.class
    };
}
