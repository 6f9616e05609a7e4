package com.dalrito.adboost.platform;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.AdView;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial;

/**
 * Wraps AdBoost for callers that may not be on the UI thread. Every SDK and view call is posted to
 * the activity's UI thread.
 */
public class SimplifiedAPI {
	Activity _activity;
	volatile Interstitial _interstitial;
	SparseArray<AdView> _adViews;
	volatile boolean _isShowing;

	public SimplifiedAPI(Activity activity , final String applicationKey) {
		_activity = activity;
		_interstitial = null;
		_adViews = new SparseArray<AdView>();
		_isShowing = false;
		
		_activity.runOnUiThread(new Runnable() { 
			public void run() {
				AdBoost.appStarted(_activity, applicationKey);
			}
		});
	}
	
	public void loadInterstitial(IAdListener listener) {
		_activity.runOnUiThread(new LoadInterstitial(listener)); 
	}
	
	/**
	 * Toggles the interstitial: a call while showing dismisses it. _isShowing changes at once,
	 * before the posted show or dismiss runs. Returns the new state.
	 */
	public boolean showInterstitial() {
		if (_isShowing) {			
			_activity.runOnUiThread(new Runnable() { 
				public void run() {
					_interstitial.dismiss(); 
				}
			});
			_isShowing = false;
		}
		else {		
			// _interstitial is assigned only inside LoadInterstitial; until that has run on the
			// UI thread there is nothing to show.
			if (_interstitial != null && _interstitial.isReady()) {
				_activity.runOnUiThread(new Runnable() { 
					public void run() {
						_interstitial.show(); 
					}
				});
				_isShowing = true;
			}
		}
		return _isShowing;
	}
	
	public void addBanner(final int position , final IAdListener listener) {
		// The check runs on the calling thread, but the view is stored only when the posted task
		// runs, so the task checks again. This keeps one banner per position.
		if (_adViews.get(position) == null) {		
			_activity.runOnUiThread(new Runnable() { 
				public void run() {			
					if (_adViews.get(position) != null) {
						return;
					}
					// position is both the layout gravity and the key in _adViews.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT , position);
		
					AdView adView = new AdView(_activity);
					if (listener != null) {
						adView.setListener(listener);
					}
					adView.setLayoutParams(params);
					adView.setAdSize(chooseSize());		
					getLayout().addView(adView);
					_adViews.append(position , adView);
					
					adView.loadAd();
					adView.resume();		
				}
			});			
		}
	}
	
	/**
	 * A position with no banner is ignored.
	 */
	public void removeBanner(final int position) {
		_activity.runOnUiThread(new Runnable() { 
			public void run() {			
				AdView adView = _adViews.get(position);
				if (adView != null) {		
					getLayout().removeView(adView);
					_adViews.delete(position);
					adView.destroy();
				}
			}
		});	
	}
	
	public void enableTestMode() {
		_activity.runOnUiThread(new Runnable() { 
			public void run() {
				AdBoost.enableTestMode(AdNet.DYNAMIC);
			}
		});
	}
	
	final ViewGroup getLayout() {
		return (ViewGroup)_activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}
	
	/**
	 * Picks the widest banner that fits the shorter screen side in dp. For example, 1080 px at
	 * density 3.0 gives 360 dp, so W320H50.
	 */
	final AdSize chooseSize() {
		DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
		
		float screenDensity = metrics.density;				
		float shortSideDp = Math.min(metrics.heightPixels, metrics.widthPixels) / screenDensity;
		AdSize adSize;
		if (shortSideDp >= 728.0f) {
			adSize = AdSize.W728H90;
		}
		else if (shortSideDp >= 468.0f) {
			adSize = AdSize.W468H60;
		}
		else {
			adSize = AdSize.W320H50;
		}
			
		return adSize;
	}
	
	/**
	 * Each load destroys the previous interstitial, then creates and loads a fresh one with this
	 * listener.
	 */
	class LoadInterstitial implements Runnable {
		IAdListener _listener;
		
		public LoadInterstitial(IAdListener listener) {
			_listener = listener;
		}
		
		@Override
		public void run() {
			if (_interstitial != null)
				_interstitial.destroy();
			_interstitial = new Interstitial(_activity);
			_isShowing = false;
			_interstitial.setListener(new IAdListener() {
				public void adReceived() { _listener.adReceived(); }
				public void adFailed(Object cause) { _listener.adFailed(cause); }
				public void adShown() { _listener.adShown(); }
				public void adClicked() { _listener.adClicked(); }
				public void adDismissed() {
					// Closed by the user too: the next showInterstitial shows again.
					_isShowing = false;
					_listener.adDismissed();
				}
			});
			_interstitial.loadAd(); 
		}
	}
}
