/*
 * Runnable that turns mobile data off through AppUtils.setMobileDataEnabled, which starts its own
 * further thread for the switch.
 */
package com.dorlarel.screenoffwifioff;

import android.content.Context;

class MobileDataOffTask implements Runnable {

    private final Context context;

    MobileDataOffTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.setMobileDataEnabled(this.context, false);
    }
}
