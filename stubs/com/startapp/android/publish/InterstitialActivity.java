// Stand-in for the StartApp SDK's ad activity, in which an interstitial shows (the shared stand-in screen).
package com.startapp.android.publish;

public class InterstitialActivity extends standin.AdScreen {
}
