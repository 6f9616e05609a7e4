/*
 * Interstitial adapter that chains the configured networks' adapters and tries them in order until
 * one loads. setActivity builds the adapters, the matching nets array (index for index) and the
 * union of their sub-types, and setAdUnitId gives each adapter its own id. load and loadSubType
 * restart at index 0; adFailed advances and retries, or reports failure after the last adapter.
 * isAvailable, show and dismiss act on the adapter at currentIndex. It registers for config
 * updates on construction and rebuilds if it started with no adapters.
 */
package com.dalrito.adboost.impl.mediation;

import android.app.Activity;
import android.util.Log;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.DefaultAdListener;
import com.dalrito.adboost.IAdListener;
import com.dalrito.adboost.Interstitial.SubType;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.impl.InterstitialAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MediationInterstitialAd extends InterstitialAdapter implements IAdListener, ConfigListener {

	private AdNet[] nets;
	/**
	 * Parallel to nets: adapters[i] serves nets[i].
	 */
	private InterstitialAdapter[] adapters;
	private IAdListener adListener = new DefaultAdListener();
	private int currentIndex;
	/**
	 * Sub-type of the current load, or null for a plain load; adFailed and onConfigLoaded use it
	 * to retry the same kind of load.
	 */
	private SubType subType;
	private Set<SubType> supportedSubTypes = new HashSet<SubType>();
	
	public MediationInterstitialAd() {
		Mediation.getInstance().addListener(this);
	}
		
	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		AdNet[] nets = Mediation.getInstance().getAdNets(AdType.INTERSTITIAL);
		if (nets == null) {
			nets = new AdNet[0];
		} else if (nets.length == 0) {
			String message = String.format("No ad configuration received for %s. Please configure at dashboard.example.", "Interstitial");
			Log.w("AdBoost", message);
			Mediation.showDebugToast(activity, message);
		}
		
		ArrayList<AdNet> netList = new ArrayList<AdNet>(nets.length);
		ArrayList<InterstitialAdapter> adapterList = new ArrayList<InterstitialAdapter>(nets.length);
		// Networks whose adapter class is absent or fails to instantiate are left out of both
		// lists, which keeps them aligned.
		for (AdNet net : nets) {
			try {
				Class<?> impl = InterstitialAdapter.adapterClasses[net.ordinal()];
				if (impl != null) {
					InterstitialAdapter adapter = (InterstitialAdapter) impl.newInstance();
					adapter.setActivity(activity);
					adapterList.add(adapter);
					netList.add(net);
				}
			} catch (InstantiationException e) {
				// Ignore exception and don't add the adapter to the list
			} catch (IllegalAccessException e) {
				// Ignore exception and don't add the adapter to the list
			}
		}
		
		if (adapterList.isEmpty() && nets.length > 0) {
			Log.e("AdBoost", "Interstitial: Must integrate at least one ad network to use mediation. Check the project's 'libs' folder and referenced projects.");
		}
		this.adapters = adapterList.toArray(new InterstitialAdapter[adapterList.size()]);
		this.nets = netList.toArray(new AdNet[netList.size()]);
		currentIndex = 0;
		
		// Cleared first because setActivity runs again from onConfigLoaded.
		supportedSubTypes.clear();
		for (InterstitialAdapter adapter : adapterList) {
			supportedSubTypes.addAll(adapter.getSupportedSubTypes());
		}
	}

	@Override
	public void setAdUnitId(String adUnitId) {
		super.setAdUnitId(adUnitId);
		// Reads adapters and nets, so setActivity must have run first.
		for (int i=0; i<adapters.length; i++) {
			// Each network gets its own interstitial id from the mediation config.
			adapters[i].setAdUnitId(Mediation.getInstance().getInterstitialAdId(nets[i], adUnitId));
		}
	}

	@Override
	public void reset() {
		for (InterstitialAdapter adapter : adapters) {
			adapter.reset();
		}
		Mediation.getInstance().removeListener(this);
	}

	@Override
	public boolean dismiss() {
		return adapters.length > 0
				? adapters[currentIndex].dismiss()
				: super.dismiss();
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
		this.adListener = listener; 				
	}
	
	@Override
	public Object wrapListener(IAdListener listener) {
		return null;
	}

	@Override
	public boolean isAvailable() {
		return adapters.length > 0 && adapters[currentIndex].isAvailable();
	}
	
	@Override
	public void show() {
		if (adapters.length > 0) {
			adapters[currentIndex].setListener(this);
			adapters[currentIndex].show();
		}
	}
	
	@Override
	public void load() {
		subType = null;
		currentIndex = 0;
		// False when there are no adapters, so nothing loads and no callback follows.
		if (currentIndex < adapters.length) {
			adapters[currentIndex].setListener(this);
			adapters[currentIndex].load();
		}
	}
	
	@Override
	public void loadSubType(SubType type) {
		subType = type;
		currentIndex = 0;
		if (currentIndex < adapters.length) {
			loadForSubType(type);
		}
	}
	
	private void loadForSubType(SubType type) {
		// An adapter without the requested sub-type counts as a failure. Example: with adapters
		// supporting FULL_PAGE, VIDEO and FULL_PAGE, a VIDEO request fails at once at index 0,
		// adFailed moves to index 1, and that adapter loads.
		if (adapters[currentIndex].getSupportedSubTypes().contains(subType)) {
			adapters[currentIndex].setListener(this);
			adapters[currentIndex].loadSubType(type);
		} else {
			adFailed(null);
		}
	}

	@Override
	public Set<SubType> getSupportedSubTypes() {
		return Collections.unmodifiableSet(supportedSubTypes);
	}
	
	@Override
	public void adReceived() {
		adListener.adReceived();
	}
	
	@Override
	public void adFailed(Object reason) {
		// Captured before currentIndex changes, so the failed adapter is the one released, not the
		// next.
		InterstitialAdapter prevAdapter = adapters[currentIndex];
		// With two adapters, a failure at 0 moves to 1 and loads there; a failure at 1 wraps to 0
		// and reports adFailed to the caller.
		currentIndex = (currentIndex + 1) % adapters.length;
		if (currentIndex == 0) {
			adListener.adFailed(reason);
		} else {
			if (subType == null) {
				Log.i("AdBoost", "Load interstitial ad from " + nets[currentIndex - 1] + " failed: " + reason + ". Trying " + nets[currentIndex] + ".");
				adapters[currentIndex].setListener(this);
				adapters[currentIndex].load();
			} else {
				Log.i("AdBoost", "Load " + subType + " interstitial ad from " + nets[currentIndex - 1] + " failed: " + reason + ". Trying " + nets[currentIndex] + ".");
				loadForSubType(subType);
			}
			// The next adapter has already started loading before the failed one gets a null
			// listener and is reset on the UI thread.
			prevAdapter.setListener(null);
			activity.runOnUiThread(new InterstitialStopTask(this, prevAdapter));
		}		
	}
	
	@Override
	public void adShown() {
		adListener.adShown();
	}

	@Override
	public void adClicked() {
		adListener.adClicked();
	}

	@Override
	public void adDismissed() {
		adListener.adDismissed();
	}

	@Override
	public void onConfigLoaded() {
		// Only an interstitial that started without adapters rebuilds. It resets the old array on
		// the UI thread, rebuilds for the same activity and ad unit id, and repeats the last kind
		// of load.
		if (adapters.length == 0) {
			InterstitialAdapter[] stoppedAdapters = adapters;
			activity.runOnUiThread(new InterstitialStopAllTask(this, stoppedAdapters));
			setActivity(activity);
			setAdUnitId(adUnitId);
			if (subType == null) {
				this.load();
			} else {
				this.loadSubType(subType);
			}
		}
	}
}
