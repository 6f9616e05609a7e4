package com.dorlarel.screenoffwifioff;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Builds the Wi-Fi and Data tabs, each with an inflated indicator showing a title and an icon.
 */
public class DefaultTabConfigurator extends TabConfigurator {

	private TabActivity tabActivity;
	private Context context;

	@Override
	public void configure(TabActivity tabActivity, Context context) {

		// addTab reads these fields, so they must be set before any tab is added.
		this.tabActivity = tabActivity;
		this.context = context;

		// Wi-Fi tab
		Intent wifiIntent = new Intent(context, WifiActivity.class);
		wifiIntent.putExtra("WIFI", true);
		// Tabs appear in call order. WIFI is added first, so it is the tab shown initially.
		this.addTab("WIFI", context.getResources().getString(R.string.wifi), R.drawable.tab_one, wifiIntent);

		// Data tab
		Intent dataIntent = new Intent(context, DataActivity.class);
		this.addTab("DATA", context.getResources().getString(R.string.data), R.drawable.tab_two, dataIntent);
	}

	private void addTab(String tag, String title, int iconDrawableId, Intent content) {
		TabHost tabHost = this.tabActivity.getTabHost();
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		// The tab widget is passed only for layout parameters, with attachToRoot false, because
		// addTab attaches the indicator itself.
		View tabIndicator = LayoutInflater.from(this.context).inflate(R.layout.tab_indicator, this.tabActivity.getTabWidget(), false);
		((TextView) tabIndicator.findViewById(R.id.title)).setText(title);
		((ImageView) tabIndicator.findViewById(R.id.icon)).setImageResource(iconDrawableId);
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(content);
		this.tabActivity.getTabHost().addTab(tabSpec);
		// This runs on every addTab call, so each call replaces the previous listener with an
		// equivalent one.
		this.tabActivity.getTabHost().setOnTabChangedListener(new TabChangeListener(this));
	}

}
