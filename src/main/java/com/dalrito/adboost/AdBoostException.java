/*
 * Unchecked base exception for the SDK; each constructor only passes its message and cause on to
 * RuntimeException.
 */
package com.dalrito.adboost;

public class AdBoostException extends RuntimeException {
	private static final long serialVersionUID = 836887680792857640L;

	public AdBoostException() {
	}

	public AdBoostException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AdBoostException(String detailMessage) {
		super(detailMessage);
	}

	public AdBoostException(Throwable throwable) {
		super(throwable);
	}
}
