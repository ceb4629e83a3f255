package com.bm.yucasa;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/** One-off fixes from Android's LocationManager for the screens that text or show a location. */
public class AppLocationService implements LocationListener {
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;
    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * When provider is enabled, asks it for updates and returns its last known location (null
     * when it has none yet, or when the location permission is missing); null when it is disabled.
     */
    public Location getLocation(String provider) {
        if (!locationManager.isProviderEnabled(provider)) return null;
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }
}
