// Stand-in for the Millennial Media SDK's ad activity, in which an interstitial's overlay shows (the shared stand-in screen).
package com.millennialmedia.android;

public class OverlayActivity extends standin.AdScreen {
}
