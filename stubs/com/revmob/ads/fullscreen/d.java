// Stand-in for the RevMob SDK's fullscreen ad (obfuscated name d): a() loads and fills, b() shows and dismisses.
package com.revmob.ads.fullscreen;

import unnamed.ac;
import unnamed.av;

public class d extends av {
	public d(ac listener) {
		super(listener);
	}
}
