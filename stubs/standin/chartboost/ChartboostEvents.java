// Stand-in for the Chartboost ad SDK's event callbacks (see ChartboostAds).
package standin.chartboost;

public interface ChartboostEvents {
	void interstitialReady();

	void interstitialUnavailable(String reason);

	void interstitialPresented();

	void interstitialTapped();

	void interstitialClosed();
}
