// Stand-in for the Appia SDK's ad sizes (width x height in dp).
package com.appia.sdk;

public enum BannerAdSize {
	SIZE_300x250(300, 250),
	SIZE_320x50(320, 50),
	SIZE_1024x768(1024, 768),
	SIZE_480x320(480, 320),
	SIZE_768x1024(768, 1024),
	SIZE_320x480(320, 480);

	final int width;
	final int height;

	BannerAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
