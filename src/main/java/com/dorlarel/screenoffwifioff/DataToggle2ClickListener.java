/*
 * Flips the stored "preferences_data_toogle2" flag on each click and refreshes DataActivity's
 * labels. WifiReceiver reads this flag to turn mobile data on when Wi-Fi is not connected.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class DataToggle2ClickListener implements View.OnClickListener {
   final DataActivity activity;

   DataToggle2ClickListener( DataActivity activity ) {
      this.activity = activity;
   }

   @Override
   public void onClick( View v ) {
      if( activity.preferences == null ) {
         activity.preferences = AppUtils.getAppPreferences( activity );
      }
      boolean flag = AppUtils.getBooleanPref( activity.preferences, "preferences_data_toogle2", false );
      AppUtils.setBooleanPref( activity.preferences, "preferences_data_toogle2", !flag );
      activity.updateButtonLabels();
   }
}
