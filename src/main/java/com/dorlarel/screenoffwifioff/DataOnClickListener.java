/*
 * Flips the stored "preferences_data_on" flag on each click, then has DataActivity refresh its
 * button labels so they show the new state.
 */
package com.dorlarel.screenoffwifioff;

import android.view.View;

class DataOnClickListener implements View.OnClickListener {
   final DataActivity activity;

   DataOnClickListener( DataActivity activity ) {
      this.activity = activity;
   }

   @Override
   public void onClick( View v ) {
      // Preferences are loaded here if the activity holds none yet, since both the read and the
      // write below use them.
      if( activity.preferences == null ) {
         activity.preferences = AppUtils.getAppPreferences( activity );
      }
      boolean flag = AppUtils.getBooleanPref( activity.preferences, "preferences_data_on", false );
      AppUtils.setBooleanPref( activity.preferences, "preferences_data_on", !flag );
      activity.updateButtonLabels();
   }
}
