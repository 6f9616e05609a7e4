/*
 * Flips the stored "preferences_data_toogle" flag on each click and refreshes DataActivity's
 * labels. WifiReceiver reads this flag to turn mobile data off when Wi-Fi is connected.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class DataToggleClickListener implements View.OnClickListener {
   final DataActivity activity;

   DataToggleClickListener( DataActivity activity ) {
      this.activity = activity;
   }

   @Override
   public void onClick( View v ) {
      if( activity.preferences == null ) {
         activity.preferences = AppUtils.getAppPreferences( activity );
      }
      boolean flag = AppUtils.getBooleanPref( activity.preferences, "preferences_data_toogle", false );
      AppUtils.setBooleanPref( activity.preferences, "preferences_data_toogle", !flag );
      activity.updateButtonLabels();
   }
}
