/*
 * Maps four broadcasts to rules. Screen off and screen on each drive one Wi-Fi rule and one data
 * rule; charger unplugged and plugged in each drive a Wi-Fi rule only. Each rule is a boolean flag
 * and an optional delay key in the service's preferences. Queuing a screen task first drops its
 * opposite, so only the latest screen change stays pending.
 */
package com.dorlarel.screenoffwifioff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ScreenStateService. Queues the Wi-Fi and data tasks of the screen and charger
 * rules, which MonitorTask carries out once their delay has passed.
 */
class ScreenStateReceiver extends BroadcastReceiver {
   final ScreenStateService service;

   ScreenStateReceiver( ScreenStateService service ) {
      this.service = service;
   }

   @Override
   public void onReceive( Context context, Intent intent ) {
      String action = intent.getAction();

      if( WifiActivity.debug ) {
         AppUtils.writeLog( "Received action: " + action );
      }

      if( Intent.ACTION_SCREEN_OFF.equals( action ) ) {
         queue( "preferences_wifi_off", "preferences_delay_off", "Wifi off", "WIFI_OFF", "WIFI_ON" );
         queue( "preferences_data_off", "preferences_delay_data_off", "Data off", "DATA_OFF", "DATA_ON" );
      }
      else if( Intent.ACTION_SCREEN_ON.equals( action ) ) {
         queue( "preferences_wifi_on", "preferences_delay_on", "Wifi on", "WIFI_ON", "WIFI_OFF" );
         queue( "preferences_data_on", "preferences_delay_data_on", "Data on", "DATA_ON", "DATA_OFF" );
      }
      else if( Intent.ACTION_POWER_DISCONNECTED.equals( action ) ) {
         // Charger rules have no delay key, so they run with zero delay. They pass no opposite
         // tag, so they leave pending tasks alone.
         queue( "preferences_wifi_power_off", null, "Wifi off power", "WIFI_OFF", null );
      }
      else if( Intent.ACTION_POWER_CONNECTED.equals( action ) ) {
         queue( "preferences_wifi_power_on", null, "Wifi on power", "WIFI_ON", null );
      }
   }

   /**
    * Queues the task when its flag is set, after the delay in seconds stored under delayKey (none
    * when delayKey is null or the value is missing), and drops the opposite pending task.
    */
   private void queue( String flagKey, String delayKey, String name, String tag, String oppositeTag ) {
      // A disabled rule returns before touching the queue, so it removes no opposite task either.
      if( !AppUtils.getBooleanPref( service.preferences, flagKey, false ) ) {
         return;
      }
      if( oppositeTag != null ) {
         // The opposite is removed before the new task is added. A screen turned off and then on
         // within the delay thus never switches Wi-Fi off.
         TaskQueue.getInstance().removeByTag( oppositeTag );
      }
      String delay = delayKey == null ? null : AppUtils.getStringPref( service.preferences, delayKey );
      if( StringUtils.isNullOrEmpty( delay ) ) {
         delay = "0";
      }
      // Example: a stored "30" gives 30 seconds, so the task is built with 30000 ms.
      long delaySeconds = Long.parseLong( delay );
      boolean added = TaskQueue.getInstance().addTask( new DelayedTask( name, delaySeconds * 1000, tag ) );
      // addTask can decline a task; in that case the log line is written only in debug mode.
      if( added || WifiActivity.debug ) {
         AppUtils.writeLog( name + " added, delay: " + delay );
      }
   }
}
