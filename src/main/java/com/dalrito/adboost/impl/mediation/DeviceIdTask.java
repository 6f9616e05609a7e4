/*
 * Works out a device id off the main thread and stores it in the static field
 * MediationManager.deviceId.
 */
package com.dalrito.adboost.impl.mediation;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.dalrito.sdk.util.DeviceIdUtils;

class DeviceIdTask extends AsyncTask<Context, Void, Void> {
    protected Void doInBackground(Context... context) {
        Context cntx = context[0];
        MediationManager.deviceId = DeviceIdUtils.getDeviceId(cntx);
        // Falls back to the ANDROID_ID setting when DeviceIdUtils gives none. The field stays null
        // if both are missing.
        if (MediationManager.deviceId == null) {
            String androidId = Settings.Secure.getString(cntx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                MediationManager.deviceId = DeviceIdUtils.fromAndroidId(androidId);
            }
        }

        return null;
    }
}
