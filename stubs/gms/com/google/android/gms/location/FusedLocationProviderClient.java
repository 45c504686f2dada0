// Stands in for Google Play services location (play-services-location), which needs the Google Play services app.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Locations come from the platform's LocationManager (GPS and network providers). */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newer of the GPS and network providers' last known locations, or null. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnown(locationManager));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Every location the GPS or network provider reports goes to the callback on the looper (main looper if null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new Listener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            listen(locationManager, listener, looper != null ? looper : Looper.getMainLooper());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    static Location lastKnown(LocationManager lm) {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    /** Registers the listener on the GPS and network providers; SecurityException without location permission. */
    static void listen(LocationManager lm, LocationListener listener, Looper looper) {
        for (String provider : PROVIDERS) {
            try {
                lm.requestLocationUpdates(provider, 0L, 0f, listener, looper);
            } catch (IllegalArgumentException noSuchProvider) {
                // provider not present on this device
            } catch (SecurityException e) {
                lm.removeUpdates(listener);
                throw e;
            }
        }
    }

    /** LocationListener with the callbacks that older platform versions declare abstract. */
    abstract static class Listener implements LocationListener {
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
    }
}
