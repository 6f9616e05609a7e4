/*
 * Runs periodically for ScreenStateService. Each run takes at most one due job from the shared
 * TaskQueue and carries out the Wi-Fi or mobile-data change its tag names. It then checks whether
 * Wi-Fi is enabled but not connected and, if the matching settings are on, queues delayed
 * Wi-Fi-off jobs. Since TaskQueue holds one job per tag, repeated runs do not stack duplicates,
 * and a queued job fires on a later run once it is due.
 */
package com.dorlarel.screenoffwifioff;

import java.util.TimerTask;

class MonitorTask extends TimerTask {
   final ScreenStateService service;

   MonitorTask( ScreenStateService service ) {
      super();
      this.service = service;
   }

   @Override
   public void run() {

      if( WifiActivity.debug ) {
         // Counts runs. When the count reaches the service's limit it logs, resets the count and
         // sets the limit to 3600 runs for later heartbeats.
         service.heartBeatCount++;
         if( service.heartBeatCount >= service.heartBeatLimit ) {
            service.heartBeatCount = 0;
            service.heartBeatLimit = 3600;
            AppUtils.writeLog( "Heart Beat - I'm still alive..." );
         }
      }

      // Pull next due task.
      DelayedTask task = TaskQueue.getInstance().pollDueTask();
      // Only one job is handled per run, so jobs that fall due together run on consecutive runs.
      if( task != null ) {

         if( WifiActivity.debug ) {
            AppUtils.writeLog( "timerTask: " + task.getName() );
         }

         if( "WIFI_OFF".equals( task.getTag() ) ) {
            AppUtils.disableWifiAsync( service.context );
         }
         else if( "WIFI_ON".equals( task.getTag() ) ) {
            AppUtils.enableWifiAsync( service.context );
         }
         else if( "WIFI_OFF_NO_NETWORK".equals( task.getTag() ) ) {
            // Rechecked when the job is due: if Wi-Fi has connected in the meantime, it is left
            // on.
            if( !AppUtils.isWifiConnected( service.context ) ) {
               AppUtils.disableWifiAsync( service.context );
            }
         }
         else if( "WIFI_OFF_LOW_SIGNAL".equals( task.getTag() ) ) {
            // Last check for wifi signal.
            if( AppUtils.getWifiSignalLevel( service.context ) < 20 ) {
               AppUtils.disableWifiAsync( service.context );
            }
         }
         else if( "DATA_OFF".equals( task.getTag() ) ) {
            AppUtils.disableMobileDataAsync( service.context );
         }
         else if( "DATA_ON".equals( task.getTag() ) ) {
            AppUtils.enableMobileDataAsync( service.context );
         }

      }

      // Check for no network and low signal on every run.
      checkWifiNoNetwork();
      checkWifiLowSignal();
   }

   /**
    * Queues one no-network Wi-Fi-off job, after the stored delay, while the setting is on and
    * Wi-Fi is enabled but not connected.
    */
   private void checkWifiNoNetwork() {

      if( ( AppUtils.getBooleanPref( service.preferences, "preferences_wifi_no_network_off", false ) ) && ( AppUtils.isWifiEnabled( service.context ) ) && ( !AppUtils.isWifiConnected( service.context ) ) ) {

         // Read the delay value.
         String delay = AppUtils.getStringPref( service.preferences, "preferences_delay_no_network_off" );
         if( delay == null ) {
            delay = "0";
         }
         // The stored value is in seconds; for example "30" makes the job due 30000 ms from now.
         long delaySeconds = Long.parseLong( delay );

         // Add to scheduler.
         boolean added = TaskQueue.getInstance().addTask( new DelayedTask( "Wifi off no network", delaySeconds * 1000, "WIFI_OFF_NO_NETWORK" ) );

         // addTask returns false while a job with this tag is waiting, so without debug the line
         // is logged once per queued job.
         if( added || WifiActivity.debug ) {
            AppUtils.writeLog( "Wifi off no network added, delay: " + delay );
         }
      }
   }

   /**
    * Uses the same conditions as the no-network check plus a signal level below 20. At 20 or
    * above, any waiting low-signal job is dropped instead.
    */
   private void checkWifiLowSignal() {

      if( ( AppUtils.getBooleanPref( service.preferences, "preferences_wifi_low_signal_off", false ) ) && ( AppUtils.isWifiEnabled( service.context ) ) && ( !AppUtils.isWifiConnected( service.context ) ) ) {

         // Read signal strength.
         int current = AppUtils.getWifiSignalLevel( service.context );
         if( current < 20 ) {
            // Read the delay value.
            String delay = AppUtils.getStringPref( service.preferences, "preferences_delay_low_signal_off" );
            if( delay == null ) {
               delay = "0";
            }
            long delaySeconds = Long.parseLong( delay );
            // Add to scheduler.
            boolean added = TaskQueue.getInstance().addTask( new DelayedTask( "Wifi off low signal", delaySeconds * 1000, "WIFI_OFF_LOW_SIGNAL" ) );
            if( added || WifiActivity.debug ) {
               AppUtils.writeLog( "Wifi off low signal added, delay: " + delay );
            }
         }
         else {
            // This enables the job to repeat until signal strength
            // drops below threshold.
            if( TaskQueue.getInstance().hasTag( "WIFI_OFF_LOW_SIGNAL" ) ) {
               TaskQueue.getInstance().removeByTag( "WIFI_OFF_LOW_SIGNAL" );
            }
         }

         if( WifiActivity.debug ) {
            // Track signal strength.
            AppUtils.writeLog( "Wifi signal strength: " + current );
         }
      }
   }
}
