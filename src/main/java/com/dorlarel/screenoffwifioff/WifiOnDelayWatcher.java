/*
 * Keeps WifiActivity.wifiOnDelay and its stored string in step with the edit field as the user
 * types. Only onTextChanged does any work.
 */
package com.dorlarel.screenoffwifioff;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saves the Wi-Fi-on delay on every keystroke. An empty field is stored and applied as "0".
 */
class WifiOnDelayWatcher implements TextWatcher {
   final WifiActivity activity;

   WifiOnDelayWatcher( WifiActivity activity ) {
      this.activity = activity;
   }

   @Override
   public void onTextChanged( CharSequence s, int start, int before, int count ) {
      String delay = s.toString();
      if( StringUtils.isNullOrEmpty( delay ) ) {
         delay = "0";
      }
      try {
         WifiActivity.wifiOnDelay = Integer.parseInt( delay );
      }
      catch( NumberFormatException e ) {
         // Not an int (too many digits, or no number): the last valid delay stays set and stored.
         return;
      }
      // ScreenStateReceiver reads this key on every screen on, so a change applies to the next
      // screen on without a service restart.
      AppUtils.setStringPref( activity.preferences, "preferences_delay_on", delay );
   }

   @Override
   public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
   }

   @Override
   public void afterTextChanged( Editable s ) {
   }
}
