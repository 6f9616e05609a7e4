// Stand-in for the Appia SDK's banner: a placeholder view of the asked size that shows on willAppear when its request filled.
package com.appia.sdk;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

public class BannerAdResult {
	private final AdPlaceholder view;
	private final boolean filled;

	BannerAdResult(Context context, BannerAdSize size, boolean filled) {
		this.filled = filled;
		view = new AdPlaceholder(context);
		float density = context.getResources().getDisplayMetrics().density;
		view.setMinimumWidth(Math.round(size.width * density));
		view.setMinimumHeight(Math.round(size.height * density));
		view.setVisibility(View.GONE);
	}

	public void willAppear() {
		if (filled) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void didDisappear() {
		view.setVisibility(View.GONE);
	}

	public View getView() {
		return view;
	}
}
