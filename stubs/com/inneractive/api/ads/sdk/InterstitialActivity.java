// Stand-in for the Inneractive SDK's ad activity, in which an interstitial shows (the shared stand-in screen).
package com.inneractive.api.ads.sdk;

public class InterstitialActivity extends standin.AdScreen {
}
