package com.fenleren.estaed.settings;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Keeps the employee's newest known location for the status requests and the "within 150 m" check.
 */
public class LocationUtils {

    private static final long UPDATE_INTERVAL_MILLIS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_MILLIS = 5000;

    private static LocationUtils instance;

    private final Context context;
    private FusedLocationProviderClient fusedLocationClient;
    private Location currentLocation;

    private LocationUtils(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized LocationUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new LocationUtils(app);
        }
        return instance;
    }

    public static LocationRequest createLocationRequestBalancedPowerAccuracy() {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MILLIS)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_MILLIS);
    }

    /** Keeps the client and takes its last location as the current one. */
    public void setUpFusedLocationClient(FusedLocationProviderClient client) {
        fusedLocationClient = client;
        if (client == null) {
            return;
        }
        try {
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        setCurrentLocation(location);
                    }
                }
            });
        } catch (SecurityException e) {
            // no location permission: the current location stays as it is
        }
    }

    /** The newest known location, or null when none is known. */
    public synchronized Location getCurrentLocation() {
        return currentLocation;
    }

    /** Takes the location unless it is older than the one already known. */
    public synchronized void setCurrentLocation(Location location) {
        if (location == null) {
            return;
        }
        if (currentLocation == null || location.getTime() >= currentLocation.getTime()) {
            currentLocation = location;
        }
    }

    /**
     * Distance in metres from the current location to the given point, or -1 when no location is known.
     */
    public float checkUserNearToDestination(double latitude, double longitude) {
        Location location = getCurrentLocation();
        if (location == null) {
            return -1;
        }
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
        return results[0];
    }
}
