/*
 * Gives each message type a fixed integer code. fromCode searches values() one by one; the codes
 * are distinct, so at most one matches, and a code such as -1 yields null.
 */
package com.dalrito.sdk;

/**
 * The messages the SDK service handles. The code is what SdkScheduler puts on its intents and
 * what the pending rows store; the receivers' channel ids are their triggers' codes.
 */
public enum MessageType {
	TYPE_2(2),
	CONNECTED_TRIGGER(4),
	CONNECTED_DATA_TRIGGER(5),
	WIFI_ENABLE_TRIGGER(6),
	WIFI_DATA_TRIGGER(7),
	TYPE_1000(1000),
	TYPE_1001(1001);

	private final int code;

	private MessageType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The constant's name, which is stored in the m column of the MWT table.
	 */
	public String getLabel() {
		return name();
	}

	/**
	 * Returns null for a code no type has.
	 */
	public static MessageType fromCode(int code) {
		for (MessageType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}
}
