package com.dalrito.adboost.storage;

import android.content.Context;
import android.content.Intent;

import com.dalrito.sdk.SdkService;

/**
 * Sends ad requests to SdkService.
 *
 */
public class AdRequests {

    /**
     * The code is ordinal() + 1, so BANNER is 1 and INTERSTITIAL is 2, and 0 or -1 never occurs.
     * Reordering or inserting constants changes the codes written into stored requests.
     */
    public enum AdType {

        BANNER,         // 1
        INTERSTITIAL    // 2
        ;

        public final int code;

        AdType() {

            code = ordinal() +1;
        }
    }

    /**
     * Send request of type 1, for an ad shown.
     *
     * @param context context used to start the service
     * @param ad ad network name
     * @param adType type of ad
     * @param data extra data, might be null
     * @param hasAge whether age is set for this network, the "AU" flag
     * @param hasGender whether gender is set for this network, the "GU" flag
     */
    public static void sendShown(
            final Context context,
            final String ad,
            final AdType adType,
            final byte[] data,
            final boolean hasAge,
            final boolean hasGender) {

        dispatchRequest(context, ad, 1, adType, data, hasAge, hasGender);
    }

    /**
     * Send request of type 2, for an ad that failed, without data.
     *
     * @param context context used to start the service
     * @param ad ad network name
     * @param adType type of ad
     * @param hasAge whether age is set for this network, the "AU" flag
     * @param hasGender whether gender is set for this network, the "GU" flag
     */
    public static void send(
            final Context context,
            final String ad,
            final AdType adType,
            final boolean hasAge,
            final boolean hasGender) {

        dispatchRequest(context, ad, 2, adType, null, hasAge, hasGender);
    }

    /**
     *
     * Send request of type 3, for an ad clicked.
     *
     * @param context context used to start the service
     * @param ad ad network name
     * @param adType type of ad
     * @param data extra data, might be null
     * @param hasAge whether age is set for this network, the "AU" flag
     * @param hasGender whether gender is set for this network, the "GU" flag
     */
    public static void sendClicked(
            final Context context,
            final String ad,
            final AdType adType,
            final byte[] data,
            final boolean hasAge,
            final boolean hasGender) {

        dispatchRequest(context, ad, 3, adType, data, hasAge, hasGender);
    }

    /**
     * The extra keys must match the ones AdRequestHandler reads. The timestamp is taken here at
     * dispatch time, not when the request is stored.
     */
    private static void dispatchRequest(
            final Context context,
            final String ad,
            final int rt,
            final AdType adType,
            final byte[] data,
            final boolean hasAge,
            final boolean hasGender) {

        final Intent intent = new Intent(context, SdkService.class);

        intent.putExtra("IP", true);
        intent.putExtra("TS", System.currentTimeMillis());
        intent.putExtra("AN", ad);
        intent.putExtra("RT", rt);
        // adType must not be null, because its code is read here.
        intent.putExtra("AT", adType.code);

        // When data is null the "AD" extra is left out, and the handler then omits the data key.
        if (data != null) {
            intent.putExtra("AD", data);
        }

        intent.putExtra("AU", hasAge);
        intent.putExtra("GU", hasGender);

        context.startService(intent);
    }
}
