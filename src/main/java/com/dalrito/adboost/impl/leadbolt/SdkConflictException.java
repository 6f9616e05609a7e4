/*
 * Signals that the LeadBolt SDK classes were found in more than one package.
 */
package com.dalrito.adboost.impl.leadbolt;

class SdkConflictException extends RuntimeException {
	public SdkConflictException(String string) {
		super(string);
	}
}
