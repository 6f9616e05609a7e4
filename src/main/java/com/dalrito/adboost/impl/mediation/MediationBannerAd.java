/*
 * Banner adapter that tries the configured ad networks in order until one fills. startSession
 * keeps only networks with a registered BannerAdapter class. getAdView instantiates the adapter
 * for the current network and hands out its view, and load forwards to it with this object as
 * listener. A failure moves to the next network and posts an AdViewReloadTask so the parent view
 * reloads. A config update after an empty start restarts the session. The constructor registers
 * with Mediation and destroy unregisters.
 */
package com.dalrito.adboost.impl.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdSize;
import com.dalrito.adboost.DefaultAdListener;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.impl.BannerAdapter;

import java.util.ArrayList;

public class MediationBannerAd extends BannerAdapter implements IAdListener, ConfigListener {
	
	/**
	 * Package-visible so AdViewReloadTask can read and clear them.
	 */
	BannerAdapter currentAd;
	View adView;
	/**
	 * Index into nets of the network now being tried; it wraps to zero after the last one.
	 */
	private int currentIndex;
	private AdNet[] nets;
	private AdSize size = AdSize.DEFAULT;
	private String appKey;
	private IAdListener listener;
	private android.content.Context context;
	
	public MediationBannerAd() {
		Mediation.getInstance().addListener(this);
	}

	@Override
	public void startSession(android.content.Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		AdNet[] nets = Mediation.getInstance().getAdNets(AdType.BANNER);
		// A null list silently becomes empty, while an empty list from the config also logs a
		// warning and shows a debug toast.
		if (nets == null) {
			nets = new AdNet[0];
		} else if (nets.length == 0 ) {
			String message = String.format("No ad configuration received for %s. Please configure at dashboard.example.", "AdView"); 
			Log.w("AdBoost", message);
			Mediation.showDebugToast(this.context, message);
		}
		if (listener == null) {
			listener = new DefaultAdListener();
		}
		
		ArrayList<AdNet> netList = new ArrayList<AdNet>(nets.length);
		for (AdNet net : nets) {
			// Adapter classes are looked up by the network's ordinal; a null slot means no adapter
			// class is registered, so that network is skipped.
			Class<?> impl = BannerAdapter.adapterClasses[net.ordinal()];
			if (impl != null) {
				netList.add(net);
			}
		}
		if (netList.isEmpty() && nets.length > 0) {
			Log.e("AdBoost", "AdView: Must integrate at least one ad network to use mediation. Check the project's 'libs' folder and referenced projects.");
		}
		this.nets = netList.toArray(new AdNet[netList.size()]);
		this.currentIndex = 0;
	}

	@Override
	public void setAdSize(AdSize size) {
		this.size = size;
	}

	@Override
	public void setListener(Object listener) {
		if (listener instanceof IAdListener) {
			setListener((IAdListener) listener);
		} else {
			throw new ClassCastException("Can't use " + listener.getClass().getName() + " in mediation AdView. Use IAdListener instead.");
		}
	}
	
	public void setListener(IAdListener listener) {
		this.listener = listener; 				
	}
	
	@Override
	public void load() {
		if (currentAd != null) {
			currentAd.setListener(this);
			currentAd.load();
		}
	}

	@Override
	public View getAdView() {
		// With no usable networks, a zero-size placeholder view is returned and takes no space.
		if (nets.length == 0) {
			adView = new android.view.View(context);
			adView.setLayoutParams(new ViewGroup.LayoutParams(0,0));
			return adView;
		} else {
			AdNet currentNet = nets[currentIndex];
			Class<?> impl = BannerAdapter.adapterClasses[currentNet.ordinal()];
			try {
				// Each call creates a new adapter, so every reload after a failure starts a fresh
				// session for the next network.
				currentAd = (BannerAdapter) impl.newInstance();
				currentAd.startSession(context, Mediation.getInstance().getBannerAdId(currentNet, appKey));
				currentAd.setAdSize(size);
			} catch (InstantiationException e) { 
				/* ignored */ 
			} catch (IllegalAccessException e) { 
				/* ignored */ 
			}
			adView = currentAd.getAdView();
			return adView;
		}
	}
	
	@Override
	public void pause() {
		if (currentAd != null) {
			currentAd.pause();
		}
	}

	@Override
	public void resume() {
		if (currentAd != null) {
			currentAd.resume();
		}
	}
		
	@Override
	public void destroy() {
		if (currentAd != null) {
			currentAd.destroy();
		}
		Mediation.getInstance().removeListener(this);
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		return currentAd != null ? currentAd.handleTouch(event) : false;		
	}

	@Override
	public void adShown() {
		listener.adShown();
	}
	
	@Override
	public void adReceived() {
		listener.adReceived();
	}
	
	@Override
	public void adFailed(Object reason) {
		// Example with three networks: failures at index 0 and 1 move to 1 and 2 and reload. A
		// failure at 2 gives (2+1)%3 = 0, and the caller's listener gets adFailed.
		currentIndex = (currentIndex + 1) % nets.length;
		if (currentIndex == 0) {
			listener.adFailed(reason);
		} else {
			Log.i("AdBoost", "Load banner ad from " + nets[currentIndex - 1] + " failed: " + reason + ". Trying " + nets[currentIndex] + ".");
			reloadAd();
		}
	}
	
	@Override
	public void adDismissed() {
		listener.adDismissed();
	}
	
	@Override
	public void adClicked() {
		listener.adClicked();
	}

	@Override
	public void onConfigLoaded() {
		// Only a banner that started with no networks rebuilds its list and reloads; one that
		// already has networks ignores config updates.
		if (nets.length == 0) {
			startSession(context, appKey);
			reloadAd();
		}
	}

	private void reloadAd() {
		// Before getAdView has run there is no view to reload. context must be an Activity for
		// runOnUiThread.
		if (adView != null) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new AdViewReloadTask(this));
		}
	}
}
