/*
 * Builds the MRAID AirPush binding from the package name, the nested listener
 * "AdListener$MraidAdListener" and an MraidAdLoader for that package.
 */
package com.dalrito.adboost.impl.airpush.mraid;

import com.dalrito.adboost.impl.airpush.AirPushSdkBinding;

public class MraidInterstitial extends AirPushSdkBinding {
    public MraidInterstitial(String packageName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(packageName, "AdListener$MraidAdListener", new MraidAdLoader(packageName));
    }
}
