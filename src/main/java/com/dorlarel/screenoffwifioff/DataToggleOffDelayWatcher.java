/*
 * Keeps DataActivity's static data-toggle-off delay in step with an edit field as the user types.
 * Each value that parses as an int is also saved under "preferences_delay_data_toogle_off"; the
 * other two callbacks are empty.
 */
package com.dorlarel.screenoffwifioff;

import android.text.Editable;
import android.text.TextWatcher;

class DataToggleOffDelayWatcher implements TextWatcher {
   final DataActivity activity;

   DataToggleOffDelayWatcher( DataActivity activity ) {
      this.activity = activity;
   }

   @Override
   public void onTextChanged( CharSequence s, int start, int before, int count ) {
      String delay = s.toString();
      // A cleared field counts as zero: typing "12" stores 12, and erasing it stores "0".
      if( StringUtils.isNullOrEmpty( delay ) ) {
         delay = "0";
      }
      try {
         DataActivity.dataToggleOffDelay = Integer.parseInt( delay );
      }
      catch( NumberFormatException e ) {
         // Not an int (too many digits, or no number): the last valid delay stays set and stored.
         return;
      }
      AppUtils.setStringPref( activity.preferences, "preferences_delay_data_toogle_off", delay );
   }

   @Override
   public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
   }

   @Override
   public void afterTextChanged( Editable s ) {
   }
}
