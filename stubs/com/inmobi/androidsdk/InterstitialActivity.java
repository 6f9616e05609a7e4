// Stand-in for the InMobi SDK's ad activity, in which an interstitial shows (the shared stand-in screen).
package com.inmobi.androidsdk;

public class InterstitialActivity extends standin.AdScreen {
}
