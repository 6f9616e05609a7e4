// Stand-in for the AdBuddiz SDK's ad activity, in which an interstitial shows (the shared stand-in screen).
package com.purplebrain.adbuddiz.sdk;

public class InterstitialActivity extends standin.AdScreen {
}
