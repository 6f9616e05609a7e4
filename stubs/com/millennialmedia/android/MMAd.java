// Stand-in for the Millennial Media SDK's MMAd: what its listener callbacks are about (the banner or interstitial).
package com.millennialmedia.android;

public interface MMAd {
}
