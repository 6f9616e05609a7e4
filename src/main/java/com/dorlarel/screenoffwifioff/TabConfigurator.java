/*
 * Base type for setting up an activity's tabs. create always returns a DefaultTabConfigurator,
 * whose configure adds the Wi-Fi and data tabs.
 */
package com.dorlarel.screenoffwifioff;

import android.app.TabActivity;
import android.content.Context;

public abstract class TabConfigurator {

	public abstract void configure(TabActivity tabActivity, Context context);

	public static TabConfigurator create() {
		return new DefaultTabConfigurator();
	}

}
