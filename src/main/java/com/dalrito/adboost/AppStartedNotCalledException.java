/*
 * A subtype of AdBoostException with no added state; its constructors only forward the message and
 * cause, so callers can catch it apart from other SDK errors.
 */
package com.dalrito.adboost;

public class AppStartedNotCalledException extends AdBoostException {
	private static final long serialVersionUID = 2548609235145257617L;

	public AppStartedNotCalledException() {
	}

	public AppStartedNotCalledException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppStartedNotCalledException(String detailMessage) {
		super(detailMessage);
	}

	public AppStartedNotCalledException(Throwable throwable) {
		super(throwable);
	}

}
