// Stand-in for the Google Mobile Ads (AdMob) SDK's AdSize: banner sizes in dp (the smart banner's width is left to the layout).
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
	/**
	 * The SDK picks a smart banner's height from the screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(0, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
