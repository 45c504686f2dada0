// Stands in for Google Play services location (play-services-location), which needs the Google Play services app.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
