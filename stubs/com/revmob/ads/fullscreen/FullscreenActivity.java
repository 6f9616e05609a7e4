// Stand-in for the RevMob SDK's ad activity, in which a fullscreen ad shows (the shared stand-in screen).
package com.revmob.ads.fullscreen;

public class FullscreenActivity extends standin.AdScreen {
}
