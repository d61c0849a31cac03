/*
 * The constructor does the only lookup: it reads the system's cached last location, preferring GPS
 * and falling back to the network provider. The getters only report that snapshot and never ask
 * for a new fix.
 */
package com.dortatia.jio.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Tells whether a location provider is on, and gives the device's last known location.
 */
public class GPSTracker {

    private LocationManager locationManager;
    private boolean canGetLocation;
    private Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is on, even if neither has a cached location.
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        try {
            if (isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network provider is asked only when GPS is off or gave nothing, e.g. GPS is on
            // but has never had a fix.
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, and the tracker then behaves as if no
            // location is known.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no location, both getters return 0.0.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
