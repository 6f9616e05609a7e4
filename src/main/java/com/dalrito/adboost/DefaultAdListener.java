/*
 * Implements each IAdListener callback as a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.dalrito.adboost;

public class DefaultAdListener implements IAdListener {

	@Override
	public void adReceived() {
	}

	@Override
	public void adFailed(Object cause) {
	}

	@Override
	public void adShown() {
	}

	@Override
	public void adClicked() {
	}

	@Override
	public void adDismissed() {
	}

}
