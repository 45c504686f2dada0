// Stands in for Google Play services location (play-services-location), which needs the Google Play services app.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the geofences (one set per application, shared by all clients) with their PendingIntent,
 * listens to the LocationManager while any are kept, and on ENTER/EXIT sends the PendingIntent with a
 * fill-in Intent that {@link GeofencingEvent#fromIntent} reads - the part Google Play services plays.
 */
public class GeofencingClient {
    /**
     * Fences are kept only in this process's memory and are lost when the process dies, whereas
     * Google Play services keeps them after the app's process ends.
     */
    private static Monitor monitor;

    private final Context context;

    GeofencingClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        try {
            monitor(context).add(request, pendingIntent);
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeGeofences(List<String> geofenceRequestIds) {
        monitor(context).remove(geofenceRequestIds);
        return Tasks.forResult(null);
    }

    private static synchronized Monitor monitor(Context app) {
        if (monitor == null || monitor.context != app) monitor = new Monitor(app);
        return monitor;
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        final long expiresAt;
        final boolean initialEnter;
        Boolean inside; // null until a location is known

        Fence(Geofence geofence, PendingIntent intent, long expiresAt, boolean initialEnter) {
            this.geofence = geofence;
            this.intent = intent;
            this.expiresAt = expiresAt;
            this.initialEnter = initialEnter;
        }
    }

    private static final class Monitor extends FusedLocationProviderClient.Listener {
        final Context context;
        final LocationManager locationManager;
        final Map<String, Fence> fences = new LinkedHashMap<>();
        boolean listening;

        Monitor(Context context) {
            this.context = context;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        synchronized void add(GeofencingRequest request, PendingIntent pendingIntent) {
            if (!listening) {
                FusedLocationProviderClient.listen(locationManager, this, Looper.getMainLooper());
                listening = true;
            }
            long now = SystemClock.elapsedRealtime();
            // Only INITIAL_TRIGGER_ENTER is honoured. A fence that starts outside gets no EXIT,
            // because an exit needs a previous inside state, unlike Google Play services, where
            // INITIAL_TRIGGER_EXIT fires for a device already outside.
            boolean initialEnter = (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
            List<Fence> added = new ArrayList<>();
            for (Geofence g : request.geofences) {
                long expiresAt = g.expirationDuration < 0 ? Long.MAX_VALUE : now + g.expirationDuration;
                Fence f = new Fence(g, pendingIntent, expiresAt, initialEnter);
                fences.put(g.requestId, f);
                added.add(f);
            }
            Location last = FusedLocationProviderClient.lastKnown(locationManager);
            if (last != null) evaluate(added, last); // already inside: INITIAL_TRIGGER_ENTER fires now
        }

        synchronized void remove(List<String> requestIds) {
            for (String id : requestIds) fences.remove(id);
            stopIfEmpty();
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            // Expired fences are dropped only when a location update arrives, not at the moment
            // they expire.
            fences.values().removeIf(f -> f.expiresAt <= now);
            evaluate(new ArrayList<>(fences.values()), location);
            stopIfEmpty();
        }

        private void evaluate(List<Fence> candidates, Location location) {
            Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
            Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<>();
            for (Fence f : candidates) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        f.geofence.latitude, f.geofence.longitude, distance);
                boolean inside = distance[0] <= f.geofence.radius;
                Boolean was = f.inside;
                f.inside = inside;
                int types = f.geofence.transitionTypes;
                if (inside && (was == null ? f.initialEnter : !was) && (types & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    group(entered, f);
                } else if (!inside && was != null && was && (types & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    group(exited, f);
                }
            }
            send(entered, Geofence.GEOFENCE_TRANSITION_ENTER);
            send(exited, Geofence.GEOFENCE_TRANSITION_EXIT);
        }

        private static void group(Map<PendingIntent, ArrayList<String>> groups, Fence f) {
            ArrayList<String> ids = groups.get(f.intent);
            if (ids == null) groups.put(f.intent, ids = new ArrayList<>());
            ids.add(f.geofence.requestId);
        }

        private void send(Map<PendingIntent, ArrayList<String>> groups, int transition) {
            for (Map.Entry<PendingIntent, ArrayList<String>> e : groups.entrySet()) {
                Intent fillIn = new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, e.getValue());
                try {
                    e.getKey().send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException canceled) {
                    fences.values().removeIf(f -> f.intent.equals(e.getKey()));
                }
            }
        }

        private void stopIfEmpty() {
            if (listening && fences.isEmpty()) {
                locationManager.removeUpdates(this);
                listening = false;
            }
        }
    }
}
