// Stand-in for the Google Mobile Ads (AdMob) SDK's AdActivity, in which an interstitial shows (the shared stand-in screen).
package com.google.android.gms.ads;

public class AdActivity extends standin.AdScreen {
}
