/*
 * Shared by the ad network stand-ins in stubs/ (no network's own code): the plain placeholder a
 * stand-in banner shows, a solid shape with the word "Ad", the main-looper post on which the
 * stand-ins answer their listeners, and the manifest meta-data from which some take the app's key.
 */
package standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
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

	/** The app's manifest meta-data value of that name, or null when the manifest has none. */
	public static String manifestKey(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
