/*
 * Builds the banner AirPush binding from the package name, the nested listener
 * "AdListener$BannerAdListener" and a BannerAdLoader for that package.
 */
package com.dalrito.adboost.impl.airpush.banner;

import com.dalrito.adboost.impl.airpush.AirPushSdkBinding;

public class BannerInterstitial extends AirPushSdkBinding {
    public BannerInterstitial(String packageName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(packageName, "AdListener$BannerAdListener", new BannerAdLoader(packageName));
    }
}
