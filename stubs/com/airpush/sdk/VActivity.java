// Stand-in for the AirPush SDK's ad activity, declared in the manifest, by which AirPushFactory finds this package.
package com.airpush.sdk;

import android.app.Activity;
import android.os.Bundle;

import standin.AdPlaceholder;

public class VActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new AdPlaceholder(this));
	}
}
