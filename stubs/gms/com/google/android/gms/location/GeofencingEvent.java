// Stands in for Google Play services location (play-services-location), which needs the Google Play services app.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fill-in extras that {@link GeofencingClient} puts on the geofence PendingIntent:
 * {@link #EXTRA_TRANSITION} (int) and {@link #EXTRA_GEOFENCE_IDS} (ArrayList of request ids).
 */
public final class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list";
    static final String EXTRA_ERROR_CODE = "gms_error_code";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        List<Geofence> fences = null;
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            fences = new ArrayList<>();
            // Only the request id comes from the intent; every other geofence field is a fixed
            // value in this stub.
            for (String id : ids) fences.add(new Geofence(id, 0, 0, 0f, -1L, 0));
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1), fences);
    }

    public boolean hasError() { return errorCode != -1; }

    public int getGeofenceTransition() { return transition; }

    public List<Geofence> getTriggeringGeofences() { return triggeringGeofences; }
}
