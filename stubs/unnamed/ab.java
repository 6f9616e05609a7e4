// Stand-in for the RevMob SDK's session (obfuscated name ab): creates the ads; test mode and targeting would go to the ad server, which it has none of.
package unnamed;

import android.app.Activity;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.d;

public class ab {
	/** The manifest meta-data entry that holds the app's id, which every ad request carries. */
	public static final String APP_ID = "standin.revmob.app_id";

	private static ab session;

	/** Starts the session, or returns the one already started. */
	public static ab a(Activity activity) {
		if (session == null) {
			session = new ab();
		}
		return session;
	}

	public void a(ae testMode) {
	}

	public void a(af gender) {
	}

	public void a(int minAge) {
	}

	public void b(int maxAge) {
	}

	public void a(double latitude, double longitude, float accuracy) {
	}

	public d a(Activity activity, ac listener) {
		return new d(activity, listener);
	}

	public RevMobBanner b(Activity activity, ac listener) {
		return new RevMobBanner(activity, listener);
	}

	public av c(Activity activity, ac listener) {
		return new av(activity, listener);
	}
}
