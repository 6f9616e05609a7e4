/*
 * Runnable that turns mobile data on through AppUtils.setMobileDataEnabled, which starts its own
 * further thread for the switch.
 */
package com.dorlarel.screenoffwifioff;

import android.content.Context;

class MobileDataOnTask implements Runnable {

    private final Context context;

    MobileDataOnTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.setMobileDataEnabled(this.context, true);
    }
}
