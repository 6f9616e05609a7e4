// Stand-in for the Appia SDK's ad request parameters.
package com.appia.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdParameters {
	private final Map<String, String> parameters = new HashMap<String, String>();

	public Map<String, String> getAppiaParameters() {
		return parameters;
	}

	/** A request fills when it carries a placement id. */
	boolean hasPlacement() {
		String placementId = parameters.get("placementId");
		return placementId != null && placementId.length() > 0;
	}
}
