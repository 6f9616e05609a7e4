/*
 * A banner container that hands all ad work to a BannerAdapter chosen by network. The adapter
 * class is looked up in BannerAdapter.adapterClasses at the AdNet's ordinal, created by reflection
 * and started with this view's context and the ad id. The network is set either through the code
 * constructors or, from layout XML, through attributes in this view's own namespace, read in the
 * constructor with the network first and then the size. loadAd makes the adapter's view the only
 * child before asking it to load, and pause, resume, destroy, listener and touch interception are
 * passed to the same adapter.
 */
package com.dalrito.adboost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrito.adboost.impl.BannerAdapter;

public class AdView extends FrameLayout {
	public static final String AD_NETWORK_ATTRIBUTE = "adNetwork";
	public static final String AD_ID_ATTRIBUTE = "adId";
	public static final String AD_SIZE_ATTRIBUTE = "adSize";

	/**
	 * Layout attributes are read only under this namespace; the same names under any other
	 * namespace are not found.
	 */
	public static final String ATTRIBUTE_NAMESPACE = "http://www.dalrito.com/adboost/schema";
	
	private static final String ADNET_PARSE_ERROR = "Banner XML: Both " +
			AD_NETWORK_ATTRIBUTE +
			" and " +
			AD_ID_ATTRIBUTE +
			" attributes need to be defined to take effect!";
	private static final String ADNET_INVALID_NAME = "Banner XML: unsupported " + AD_NETWORK_ATTRIBUTE + " attribute value: ";
	private static final String ADNET_UNSUPPORTED_FMT = "%s ad network is not supported by AdView. Use other ad type.";

	private static final String ADSIZE_PARSE_ERROR = "Banner XML: Unable to parse " + AD_SIZE_ATTRIBUTE + " attribute! Should be formatted like: 320x50, and have one of the values in the AdSize enum.";

	public AdView(Context context) {
		this(context, AdNet.DYNAMIC);
	}

	public AdView(Context context, AdNet adnet) {
		this(context, adnet, null);
	}

	public AdView(Context context, AdNet adnet, String adId) {
		// Null attributes skip XML parsing in the chained constructor, so the network set on the
		// next line is the only one applied.
		this(context, (AttributeSet)null);
		setAdNetwork(adnet, adId);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor only a placeholder label is added and no adapter is created, so
		// _impl stays null; it also stays null when this constructor is called directly with null
		// attributes.
		if (isInEditMode()) {
			handleEditMode();
		}
		else if (attrs != null) {
			parseAdNetworkAttrs(attrs);
			parseAdSizeAttrs(attrs);
		}
	}

	private void handleEditMode() {
		TextView tv = new TextView(getContext());
		tv.setText("AdBoost AdView");
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		tv.setLayoutParams(lp);
		this.addView(tv);
	}

	/**
	 * There are three cases: a network name creates that adapter, with an ad id that may be null;
	 * an ad id without a name is rejected; neither attribute falls back to DYNAMIC with no id. The
	 * name must match a constant exactly, so "AdMob" works while "admob" makes valueOf throw,
	 * which is rethrown as an XmlFormatException.
	 */
	private void parseAdNetworkAttrs(AttributeSet attrs) {
		String adNetName = getAttributeResourceOrLiteral(attrs, AD_NETWORK_ATTRIBUTE);
		String adId = getAttributeResourceOrLiteral(attrs, AD_ID_ATTRIBUTE);

		if (adNetName != null) {
			try {
				setAdNetwork(AdNet.valueOf(adNetName), adId);
			} catch (IllegalArgumentException e) {
				throw new XmlFormatException(ADNET_INVALID_NAME + adNetName, e);
			}
		} else if (adId != null) {
			throw new XmlFormatException(ADNET_PARSE_ERROR);
		} else {
			setAdNetwork(AdNet.DYNAMIC, null);
		}
	}

	private String getAttributeResourceOrLiteral(AttributeSet attrs, String attributeName) {
		int resourceId = attrs.getAttributeResourceValue(ATTRIBUTE_NAMESPACE, attributeName, 0);

		if(resourceId == 0) {
			return attrs.getAttributeValue(ATTRIBUTE_NAMESPACE, attributeName);
		} else {
			return getContext().getResources().getString(resourceId);
		}
	}


	private void parseAdSizeAttrs(AttributeSet attrs) {
		String adSizeStr = getAttributeResourceOrLiteral(attrs, AD_SIZE_ATTRIBUTE);

		if (adSizeStr != null) {
			// For "320x50" the split gives two parts and the lookup name becomes "W320H50"; text
			// that does not split into exactly two parts is looked up unchanged.
			String[] split = adSizeStr.split("x");
			String adSizeEnumName;

			if(split.length == 2) {
				adSizeEnumName = "W" + split[0] + "H" + split[1];
			} else {
				adSizeEnumName = adSizeStr;
			}

			try {
				// This runs after parseAdNetworkAttrs, which has already created the adapter that
				// receives this size or has thrown.
				setAdSize(AdSize.valueOf(adSizeEnumName));
			} catch (IllegalArgumentException e) {
				throw new XmlFormatException(ADSIZE_PARSE_ERROR, e);
			}

		}
	}

	private AdNet _adnet;
	private BannerAdapter _impl;
	
	public AdNet getAdNet() {
		return _adnet;
	}

	/**
	 * Determines whether the ad network given by the first parameter can be used in the AdView
	 * @return true if the ad network is supported by this class, false otherwise
	 */
	public static boolean supports(AdNet adnet) {
		// Support means the adapter table holds a class at this network's ordinal, the same lookup
		// setAdNetwork uses before it throws.
		return BannerAdapter.adapterClasses[adnet.ordinal()] != null;
	}
	
	private void setAdNetwork(AdNet adnet, String adId) {
		_adnet = adnet;
		
		// The lookup is by ordinal, so the table's entries must follow the order of the AdNet
		// constants.
		Class<?> cls = BannerAdapter.adapterClasses[adnet.ordinal()];
		if (cls == null)
			throw new IllegalArgumentException(String.format(ADNET_UNSUPPORTED_FMT, adnet.name()));
		// The previous adapter is destroyed before it is replaced, so switching networks does not
		// leave two live sessions.
		if (_impl != null)
			_impl.destroy();

        try {
				// newInstance needs an accessible no-argument constructor on the adapter class;
				// startSession then binds the new adapter to this view's context and the ad id,
				// which may be null.
				_impl = (BannerAdapter)cls.newInstance();
				_impl.startSession(getContext(), adId);
		}
		catch (InstantiationException e) {
			throw (RuntimeException)e.getCause();
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Sets the size of this banner on the ad network implementation currently used.
	 * @param size the ad size to be used
	 */
	public void setAdSize(AdSize size) {
		// This uses _impl without a null check, so an adapter must already exist, as in the
		// network constructors and in XML parsing, which sets the network before the size.
		_impl.setAdSize(size);
	}
	
	/**
	 * Loads the ad from the configured ad network.
	 */
	public void loadAd() {
		// Clearing the children first removes the edit-mode label or an earlier ad view, so the
		// adapter's view ends up as the only child.
		removeAllViews();
		View adView = _impl.getAdView();
		ViewGroup.LayoutParams param = adView.getLayoutParams();
		// If the adapter's view has no layout params, it gets wrap-content params centred in this
		// frame; params it already has are kept.
		if (param == null) {
			param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((LayoutParams)param).gravity = Gravity.CENTER;
			adView.setLayoutParams(param);
		}
		addView(adView);
		// The view is attached before load is called.
		_impl.load();
	}
	
	/**
	 * Forwards the pause to the ad network implementation.
	 */
	public void pause() {
		if (_impl != null)
			_impl.pause();
	}
	
	/**
	 * Forwards the resume to the ad network implementation.
	 */
	public void resume() {
		if (_impl != null)
			_impl.resume();
	}
	
	public void destroy() {
		if (_impl != null)
			_impl.destroy();
	}
	
	public void setListener(Object l) {
		_impl.setListener(l);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The adapter decides whether this frame takes touches away from its children; like
		// setListener and loadAd, this needs a non-null adapter.
		return _impl.handleTouch(ev);
	}
}
