package com.dorlarel.screenoffwifioff;

import android.widget.TabHost;

/**
 * onTabChanged does nothing, so switching tabs has no side effect here.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
   final DefaultTabConfigurator tc;

   TabChangeListener( DefaultTabConfigurator tabConfigurator ) {
      tc = tabConfigurator;
   }

   @Override
   public void onTabChanged( String tabId ) {
   }
}
