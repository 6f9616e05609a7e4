// Stand-in for the Vungle SDK's ad activity, in which an ad plays shows (the shared stand-in screen).
package com.vungle.publisher;

public class InterstitialActivity extends standin.AdScreen {
}
