/*
 * Switches mobile data on or off by reflection: it reads the connectivity manager's private
 * mService field to get the object behind it, then calls that object's setMobileDataEnabled. It
 * first tries the form that takes only a boolean; if that fails, it tries a form that takes the
 * calling package name and the boolean. Errors go to Logcat and the app log file, and nothing is
 * returned, so callers cannot learn whether the switch worked.
 */
package com.dorlarel.screenoffwifioff;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class MobileDataToggleTask implements Runnable {
    private final boolean enable;
    private final Context context;

    MobileDataToggleTask(Context context, boolean enable) {
        this.context = context;
        this.enable = enable;
    }

    @Override
    public void run() {
        final ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class conmanClass = null;
        Method setMobileDataEnabledMethod = null;
        try {
            // Looking the class up by name gives the runtime class of the manager object, so the
            // field is searched on that exact class.
            conmanClass = Class.forName(conman.getClass().getName());
            final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField.get(conman);
            final Class iConnectivityManagerClass =  Class.forName(iConnectivityManager.getClass().getName());
            setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            // The boolean is autoboxed into the varargs array that invoke expects.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
        } catch (Exception e) {
            // NoSuchMethodException, the case the fallback handles, is not logged; any other error
            // is logged, and the fallback runs in either case.
            if (!(e instanceof NoSuchMethodException)) {
                Log.e(MainActivity.class.getName(), e.getMessage(), e);
                AppUtils.logException(e);
            }

            // fall back to the variant that also takes the calling package name
            try {
                Class[] parameterTypes = new Class[]{String.class, Boolean.TYPE};
                // If the first Class.forName failed, conmanClass is still null, so this line
                // throws NullPointerException, which the inner catch logs.
                final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                final Object iConnectivityManager = iConnectivityManagerField.get(conman);
                final Class iConnectivityManagerClass =  Class.forName(iConnectivityManager.getClass().getName());
                setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", parameterTypes);
                // The package name comes first, in the same order as parameterTypes.
                Object[] args = new Object[] {context.getPackageName(), enable};
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConnectivityManager, args);
            } catch (Exception fallbackException) {
                Log.e(MainActivity.class.getName(), fallbackException.getMessage(), fallbackException);
                AppUtils.logException(fallbackException);
            }
        }
    }
}
