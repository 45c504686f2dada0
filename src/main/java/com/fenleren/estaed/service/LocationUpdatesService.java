/*
 * Android service that follows the device's location. onCreate makes the fused client and a single
 * callback, then hands the client to LocationUtils, which seeds the current location from the last
 * known one. Updates only start when a bound component calls requestLocationUpdates. Each result
 * then passes through onNewLocation into LocationUtils and out as a local broadcast. onDestroy
 * removes the updates.
 */
package com.fenleren.estaed.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fenleren.estaed.settings.LocationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Bound by MessageListActivity: follows the employee's location through the fused location client,
 * keeps the newest one in LocationUtils and broadcasts it locally.
 */
public class LocationUpdatesService extends Service {

    /**
     * The action and extra keys are built from this prefix. Receivers should use ACTION_BROADCAST
     * and EXTRA_LOCATION rather than copies of the string.
     */
    private static final String PACKAGE_NAME = "com.fenleren.estaed.service.settings";
    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".location_broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    /**
     * A local binder: getService returns this very instance, which works only for clients in the
     * same process.
     */
    private final IBinder binder = new LocalBinder();

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Created once and kept, because removeLocationUpdates must get the same callback object
        // that requestLocationUpdates got.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // Results without a location are dropped, so onNewLocation never sees null.
                if (result != null && result.getLastLocation() != null) {
                    onNewLocation(result.getLastLocation());
                }
            }
        };
        // Called after the client exists, so LocationUtils can take the last known location before
        // any update arrives.
        LocationUtils.getInstance(this).setUpFusedLocationClient(fusedLocationClient);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops the updates so the fused client no longer calls back into a destroyed service.
        removeLocationUpdates();
        super.onDestroy();
    }

    public void requestLocationUpdates() {
        try {
            // Callbacks run on the main looper. Without location permission the SecurityException
            // is swallowed, and no updates start.
            fusedLocationClient.requestLocationUpdates(LocationUtils.createLocationRequestBalancedPowerAccuracy(),
                    locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            // location permission revoked: nothing to follow
        }
    }

    public void removeLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    private void onNewLocation(Location location) {
        // LocationUtils keeps this only if it is not older than its current one, but the broadcast
        // below is sent either way.
        LocationUtils.getInstance(this).setCurrentLocation(location);
        Intent intent = new Intent(ACTION_BROADCAST);
        // Location is Parcelable, so it travels whole as an intent extra.
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
