// Stand-in for the Vungle SDK's global ad settings; the stand-in plays no video, so the back button setting has nothing to act on.
package com.vungle.publisher;

public class AdConfig {
	public void setBackButtonImmediatelyEnabled(boolean enabled) {
	}
}
