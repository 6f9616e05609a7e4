package com.dalrito.adboost;

import android.app.Activity;

import com.dalrito.adboost.impl.InterstitialAdapter;

import java.util.Set;

public class Interstitial {
	public enum SubType {
		AUTOMATIC,
		/** Full page ad */
		FULL_PAGE,
		APPS,
		OVERLAY,
		LANDING_PAGE,
		VIDEO
	}
	
	private AdNet _adnet;
	private InterstitialAdapter _impl;
	
	public Interstitial(Activity context) {
		this(context, AdNet.DYNAMIC);
	}

    public Interstitial(Activity context, AdNet adnet) {
        this(context, adnet, null);
    }

	/**
	 * The adapter is chosen by the network's ordinal. The activity is set before the ad unit id.
	 */
	public Interstitial(Activity context, AdNet adnet, String adId) {
		_adnet = adnet;
		
		Class<?> cls = InterstitialAdapter.adapterClasses[adnet.ordinal()];
        try {
            _impl = (InterstitialAdapter)cls.newInstance();
            _impl.setActivity(context);
            _impl.setAdUnitId(adId);
        }
        catch (InstantiationException e) {
            throw (RuntimeException)e.getCause();
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}
	
	public AdNet getAdNet() {
		return _adnet;
	}

	/**
	 * The set depends on the adapter for the chosen network.
	 */
	public Set<Interstitial.SubType> getSupportedTypes() {
		return _impl.getSupportedSubTypes();
	}

	public void setListener(Object l) {
        // The adapter wraps the listener rather than storing it directly.
        _impl.setListener(l);
	}
	
	/**
	 * Requests an interstitial
	 */
	public void loadAd() {
		_impl.load();
	}
	
	/**
	 * Requests an ad of the given type.
	 * @param type the subtype to be loaded
	 */
	public void loadAd(SubType type) {
		_impl.loadSubType(type);
	}
	
	/**
	 * @return true if the interstitial is ready to show(), false otherwise
	 */
	public boolean isReady() {
		return _impl.isAvailable();
	}
	
	/**
	 * Presents the interstitial to the user
	 */
	public void show() {
		_impl.show();
	}
	
	public boolean dismiss() {
		return _impl.dismiss();
	}
	
	/**
	 * Resets the adapter. This object keeps its reference to it.
	 */
	public void destroy() {
		_impl.reset();
	}
}
