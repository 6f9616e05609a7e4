package com.dalrito.adboost.platform.air;

import com.dalrito.adboost.IAdListener;
import com.adobe.fre.FREContext;

import java.lang.ref.WeakReference;

/**
 * Forwards ad callbacks as status events named prefix + "." + callback, for example
 * "Banner.adClicked". The context is held weakly, so once it is collected, events are dropped.
 */
public class AirListenerAdapter implements IAdListener {
	private WeakReference<FREContext> _ctxRef;
	private String _prefix;
	
	public AirListenerAdapter(FREContext ctx , String prefix) {
		_ctxRef = new WeakReference<FREContext>(ctx);
		_prefix = prefix;
	}
	
	public void adReceived() {
		FREContext ctx = _ctxRef.get();
		if (ctx != null) {
			ctx.dispatchStatusEventAsync(_prefix + ".adReceived" , "");
		}		
	}

	public void adFailed(Object value) {
		FREContext ctx = _ctxRef.get();
		if (ctx != null) {
			// Concatenating with "" turns a null value into the string "null".
			ctx.dispatchStatusEventAsync(_prefix + ".adFailed" , value + "");
		}				
	}
	
	public void adShown() {
		FREContext ctx = _ctxRef.get();
		if (ctx != null) {
			ctx.dispatchStatusEventAsync(_prefix + ".adShown" , "");
		}						
	}
	
	public void adClicked() {
		FREContext ctx = _ctxRef.get();
		if (ctx != null) {
			ctx.dispatchStatusEventAsync(_prefix + ".adClicked" , "");
		}				
	}
	
	public void adDismissed() {	
		FREContext ctx = _ctxRef.get();
		if (ctx != null) {
			ctx.dispatchStatusEventAsync(_prefix + ".adDismissed" , "");
		}						
	}
}
