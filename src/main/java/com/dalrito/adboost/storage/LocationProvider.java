/*
 * Gives the last known device location from LocationManager. init builds the shared instance and
 * checks both location permissions at that moment; getInstance returns null until init has run.
 * getLastLocation prefers GPS when fine location is granted, falls back to the network provider
 * when only coarse location is granted, and returns null with neither.
 */
package com.dalrito.adboost.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Provide the last known location, or 'null' if no location permission is granted.
 * 
 */
public class LocationProvider {

    /**
     * Replaced on each init call.
     */
    private static LocationProvider instance;

    public static void init(final Context context) {

        instance = new LocationProvider(context);
    }

    public static LocationProvider getInstance() {

        return instance;
    }

    private final LocationManager locationManager;
    /**
     * Both flags are captured once in the constructor and not rechecked, so a later grant is not
     * seen until init runs again.
     */
    private boolean coarseLocationGranted;
    private boolean fineLocationGranted;

    protected LocationProvider(final Context context) {

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        coarseLocationGranted = context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        fineLocationGranted = context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public Location getLastLocation() {

        // Example: with fine location granted the GPS provider is used; with only coarse location
        // the network provider is used. Either call can still return null if that provider has no
        // last fix.
        return fineLocationGranted
                ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                : (coarseLocationGranted
                    ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    : null);
    }
}
