/*
 * Shared by the ad network stand-ins in stubs/ (no network's own code): the Activity in which a
 * stand-in interstitial shows, the shared placeholder. Each network's ad activity is an empty
 * subclass in its own package, so the ad SDK's tracker knows it by its class name. The ad is
 * opened when the activity comes up and closed when it goes away (back closes it).
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AdScreen extends Activity {
	private static Runnable opened;
	private static Runnable closed;

	/** Starts the screen, which runs opened when it comes up and closed when it goes away. */
	public static void show(Context context, Class<? extends AdScreen> screen, Runnable opened, Runnable closed) {
		AdScreen.opened = opened;
		AdScreen.closed = closed;
		Intent intent = new Intent(context, screen);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new AdPlaceholder(this));
		if (opened != null) {
			opened.run();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (closed != null) {
			closed.run();
		}
	}
}
