/*
 * Thrown by AdView while reading banner XML for an unknown network or size name, or for an ad id
 * given without a network.
 */
package com.dalrito.adboost;

public class XmlFormatException extends AdBoostException {
	private static final long serialVersionUID = -4552869757313620860L;

	public XmlFormatException() {
		super();
	}

	public XmlFormatException(String detailMessage) {
		super(detailMessage);
	}

	public XmlFormatException(Throwable throwable) {
		super(throwable);
	}

	public XmlFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
