// Stand-in for the RevMob SDK's popup ad (obfuscated name av): a() loads, filling when the app's id is in the manifest; b() shows and dismisses.
package unnamed;

import android.app.Activity;

import standin.AdPlaceholder;

public class av {
	protected final Activity activity;
	private final ac listener;
	private boolean loaded;

	public av(Activity activity, ac listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** Loads the ad; the request carries the app id that the manifest holds, and fills only with one. */
	public void a() {
		final boolean filled = AdPlaceholder.manifestKey(activity, ab.APP_ID) != null;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				loaded = filled;
				if (filled) {
					listener.onRevMobAdReceived();
				} else {
					listener.onRevMobAdNotReceived("No app id in the manifest");
				}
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
		// Nothing is drawn here: displayed and dismissed fire back to back, whereas RevMob's popup
		// stays up until the user answers it.
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				listener.onRevMobAdDisplayed();
				listener.onRevMobAdDismiss();
			}
		});
	}
}
