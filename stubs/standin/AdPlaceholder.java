/*
 * Shared by the ad network stand-ins in stubs/ (no network's own code): the plain placeholder a
 * stand-in banner shows, a solid shape with the word "Ad", and the main-looper post on which the
 * stand-ins answer their listeners.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdPlaceholder extends TextView {

	public AdPlaceholder(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
	}

	/** Runs the callback on the main looper, as an ad SDK answers its listeners. */
	public static void onMainLooper(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
