/*
 * Reports a click to AdViewHandler whenever a single tap or long press is detected on the owning
 * StartAppBanner, which feeds its touch events to this listener and supplies the banner view and
 * config.
 */
package com.dalrito.adboost.impl.startapp;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalrito.adboost.impl.AdViewHandler;
import com.dalrito.adboost.storage.AdRequests.AdType;

class BannerGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final StartAppBanner owner;
	
	BannerGestureListener(StartAppBanner owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		notifyAdClicked();
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		notifyAdClicked();
		// StartAppBanner.handleTouch discards the detector's result, so this return value does not
		// decide whether the touch is consumed.
		return false;
	}
	
	private void notifyAdClicked() {
		// adConfig is set only in StartAppBanner.startSession, so gestures before that report
		// nothing.
		if (owner.adConfig != null) {
			Log.i("AdBoost", "Clicked ad!");
    		AdViewHandler.reportClick(owner.banner.getContext(), owner.banner, StartAppBanner.adNet, AdType.BANNER, owner.adConfig);
		}
	}	
	
}
