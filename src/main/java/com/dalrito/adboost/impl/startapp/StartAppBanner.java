package com.dalrito.adboost.impl.startapp;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.impl.BannerAdapter;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.ConfigHolder;
import com.startapp.android.publish.banner.Banner;

/**
 * Banner implementation for the StartApp SDK.
 */
public class StartAppBanner extends BannerAdapter {
    Banner banner; // our startapp instance
    
    AdConfig adConfig;
    
    final static AdNet adNet = AdNet.StartApp;

    @Override
    public void startSession(Context context, String adUnitId) {
    	// The app ID comes from initAdNet. A per-unit ID is only logged and is otherwise unused.
    	if (adUnitId != null) {
    		Log.w("AdBoost", String.format("StartApp app ID should be defined in AdBoost.initAdNet, but attempted to init explicitly with '%s'. Ignoring.", adUnitId));
    	}
        
        adConfig = ConfigHolder.getConfig(context);

        // make an instance of the banner
        banner = new Banner(context, StartAppUtils.buildAdPreferences());
        
        // set up banner layout
        float density = context.getResources().getDisplayMetrics().density;
        // The banner height is fixed at 50dp converted to pixels, so density 2.0 gives 100 px. The
        // width wraps the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(50 * density));
        params.gravity = android.view.Gravity.CENTER;
        banner.setLayoutParams(params);
        
        // Taps are detected here to report clicks, since setListener attaches nothing to the
        // StartApp banner.
        gestureDetector = new GestureDetector(context, new BannerGestureListener(this));
    }
    
    private GestureDetector gestureDetector;

    @Override
    public void setListener(Object startAppAdListener) {
        // nothing to do...
    }

    /**
     * Loads the next Ad
     */
    @Override
    public void load() {
        // Demographics are reapplied before every load so that config changes since the last load
        // take effect.
        StartAppUtils.applyDemographics(banner.getContext(), adConfig);
        banner.showBanner();
    }

    /**
     * Gets the View that should be added to the hierarchy
     */
    @Override
    public View getAdView() {
        return banner;
    }

	@Override
	public boolean handleTouch(MotionEvent motionEvent) {
		// pass the event to our gesture detector, ignoring the result.
		gestureDetector.onTouchEvent(motionEvent);
		// return false so the event keeps propagating to the banner.
		return false;
	}
}
