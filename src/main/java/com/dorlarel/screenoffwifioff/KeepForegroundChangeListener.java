/*
 * Reacts to changes of the "keep_foreground" setting. Turning it off removes the stored key and
 * asks the running ScreenStateService to leave the foreground; turning it on asks the service to
 * enter it.
 */
package com.dorlarel.screenoffwifioff;

import android.preference.Preference;

class KeepForegroundChangeListener implements Preference.OnPreferenceChangeListener {
   final PrefsActivity activity;

   KeepForegroundChangeListener( PrefsActivity activity ) {
      this.activity = activity;
   }

   @Override
   public boolean onPreferenceChange( Preference preference, Object newValue ) {
      if( "keep_foreground".equals( preference.getKey() ) ) {
         if( newValue instanceof Boolean ) {
            if( Boolean.FALSE.equals( newValue ) ) {
               AppUtils.removePref( activity.preferences, "keep_foreground" );
               // The service may not be running; in that case only the stored preference is
               // affected.
               if( ScreenStateService.getInstance() != null ) {
                  ScreenStateService.getInstance().disableForeground();
               }
            }
            else {
               if( ScreenStateService.getInstance() != null ) {
                  ScreenStateService.getInstance().enableForeground();
               }
            }
         }
      }

      // Returning true accepts every change, including changes to other keys and non-Boolean
      // values.
      return true;
   }
}
