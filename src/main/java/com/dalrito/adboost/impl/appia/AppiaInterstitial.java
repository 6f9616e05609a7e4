/*
 * Shows Appia interstitials and app walls through AppiaUtils. loadSubType only records the
 * requested subtype and isAvailable always reports true, so all the work happens in show. show
 * first applies user targeting. APPS then opens the wall full screen and OVERLAY opens it as a
 * popup. FULL_PAGE and any other subtype go on to an interstitial whose placement id is adUnitId
 * and whose size follows the screen orientation.
 */
package com.dalrito.adboost.impl.appia;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.appia.sdk.AdParameters;
import com.appia.sdk.Appia;
import com.appia.sdk.BannerAdSize;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppiaInterstitial extends InterstitialAdapter{
    private static final AdNet adNet = AdNet.Appia;
    /**
     * Lists FULL_PAGE, APPS and OVERLAY. The set is wrapped unmodifiable, so the shared instance
     * returned to callers cannot be changed.
     */
    private static final Set<Interstitial.SubType> supportedTypes;
    static {
        Set<Interstitial.SubType> set = new HashSet<Interstitial.SubType>();
        set.add(Interstitial.SubType.FULL_PAGE);
        set.add(Interstitial.SubType.APPS);
        set.add(Interstitial.SubType.OVERLAY);
        supportedTypes = Collections.unmodifiableSet(set);
    }
    private Interstitial.SubType subType;
    private AdConfig targeting;

    @Override
    public Object wrapListener(IAdListener listener) {
        return null;
    }

    @Override
    public Set<Interstitial.SubType> getSupportedSubTypes() {
        return supportedTypes;
    }

    @Override
    public void loadSubType(Interstitial.SubType type) {
        this.subType = type;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void show() {
        // Nothing is shown until loadSubType has recorded a subtype.
        if (subType == null) return;
        targeting = ConfigHolder.getConfig(activity);
        AppiaUtils.applyUserData(targeting);
        switch (subType) {
            // Uses break rather than return, so FULL_PAGE continues to the interstitial call below
            // the switch.
            case FULL_PAGE:
                break;
            case APPS:
                AppiaUtils.showAppWall(activity, Appia.WallDisplayType.FULL_SCREEN);
                return;
            case OVERLAY:
                AppiaUtils.showAppWall(activity, Appia.WallDisplayType.POPUP);
                return;
            // Other subtypes, such as VIDEO, are logged and then shown as a FULL_PAGE interstitial
            // after the switch.
            default:
                Log.e("AdBoost", "Interstitial type '" + subType + "' isn't supported by " + adNet + ". Loading " + Interstitial.SubType.FULL_PAGE + " type.");
                break;
        }
        AdParameters params = new AdParameters();
        params.getAppiaParameters().put("placementId", adUnitId);

        AppiaUtils.showInterstitial(activity, params, selectBannerSize(activity));
    }

    /**
     * The screen counts as landscape when width >= height, and the 1024-pixel threshold is checked
     * on the longer side. For example, 1280x800 gives SIZE_1024x768, 800x480 gives SIZE_480x320
     * and 720x1280 gives SIZE_768x1024. A square 1024x1024 screen counts as landscape.
     */
    private static BannerAdSize selectBannerSize(Context context) {
        // Determine whether we need to use the landscape or portrait image from appia.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BannerAdSize result;
        if (metrics.widthPixels >= metrics.heightPixels) {
            if (metrics.widthPixels >= 1024) {
                result = BannerAdSize.SIZE_1024x768;
            } else {
                result = BannerAdSize.SIZE_480x320;
            }
        } else {
            if (metrics.heightPixels >= 1024) {
                result = BannerAdSize.SIZE_768x1024;
            } else {
                result = BannerAdSize.SIZE_320x480;
            }
        }
        return result;
    }

}
