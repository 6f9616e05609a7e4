// Stand-in for the MdotM SDK's ad activity, in which an interstitial shows (the shared stand-in screen).
package com.mdotm.android.view;

public class InterstitialActivity extends standin.AdScreen {
}
