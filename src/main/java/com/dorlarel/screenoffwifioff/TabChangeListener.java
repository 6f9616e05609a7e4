/*
 * Receives tab switches from the tab host that DefaultTabConfigurator sets up. onTabChanged does
 * nothing, so switching tabs has no side effect here.
 */
package com.dorlarel.screenoffwifioff;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
   final DefaultTabConfigurator tabConfigurator;

   TabChangeListener( DefaultTabConfigurator tabConfigurator ) {
      this.tabConfigurator = tabConfigurator;
   }

   @Override
   public void onTabChanged( String tabId ) {
   }
}
