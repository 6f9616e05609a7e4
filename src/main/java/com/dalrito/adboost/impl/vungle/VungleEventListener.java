/*
 * Maps Vungle's playback callbacks onto IAdListener events, one event per callback except at ad
 * end.
 */
package com.dalrito.adboost.impl.vungle;

import com.dalrito.adboost.IAdListener;
import com.vungle.publisher.EventListener;

/**
 * Implementation of EventListener forwards callbacks to the
 * associated IAdListener.
 * 
 * @see {@link EventListener}
 */
public class VungleEventListener implements EventListener {

	private IAdListener listener;
	
	public VungleEventListener(IAdListener listener) {
		this.listener = listener;
	}
	
	public void onAdEnd(boolean wasSuccessfulView) {
		// A successful view is reported as a click before the dismissal, while an unsuccessful
		// view reports only adDismissed.
		if (wasSuccessfulView) {
			listener.adClicked();
		}
		listener.adDismissed();
	}

	public void onAdStart() {
		listener.adShown();
	}

	/**
	 * The SDK's reason string passes through unchanged.
	 */
	public void onAdUnavailable(String reason) {
	    listener.adFailed(reason);
	}

	public void onCachedAdAvailable() {
		listener.adReceived();
	}

	public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
		// no useful behaviour.
	}
}
