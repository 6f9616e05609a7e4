// Stand-in for the RevMob SDK's popup ad (obfuscated name av): a() loads and fills, b() shows and dismisses.
package unnamed;

import standin.AdPlaceholder;

public class av {
	private final ac listener;
	private boolean loaded;

	public av(ac listener) {
		this.listener = listener;
	}

	/** Loads the ad; the session's app id lives in the manifest, so every request fills. */
	public void a() {
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				loaded = true;
				listener.onRevMobAdReceived();
			}
		});
	}

	/** Shows the loaded ad, which the user then dismisses. */
	public void b() {
		if (!loaded) {
			return;
		}
		loaded = false;
		show(listener);
	}

	/** The popup shows over the app's own screen. */
	protected void show(final ac listener) {
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				listener.onRevMobAdDisplayed();
				listener.onRevMobAdDismiss();
			}
		});
	}
}
