// Stand-in for the StartApp SDK's banner: a placeholder view that showBanner shows when the SDK has an app id.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

import standin.AdPlaceholder;

public class Banner extends AdPlaceholder {
	public Banner(Context context, AdPreferences prefs) {
		// Unlike StartApp's Banner, this stub ignores prefs.
		super(context);
		setVisibility(View.GONE);
	}

	public void showBanner() {
		if (StartAppSDK.hasAppId()) {
			setVisibility(View.VISIBLE);
		}
	}
}
