// Stand-in for the RevMob SDK's ad listener interface (obfuscated name ac, as the adapters import it).
package unnamed;

public interface ac {
	void onRevMobAdClicked();

	void onRevMobAdDismiss();

	void onRevMobAdDisplayed();

	void onRevMobAdNotReceived(String message);

	void onRevMobAdReceived();

	void onRevMobSessionIsStarted();

	void onRevMobSessionNotStarted(String message);

	void onRevMobEulaIsShown();

	void onRevMobEulaWasAcceptedAndDismissed();

	void onRevMobEulaWasRejected();
}
