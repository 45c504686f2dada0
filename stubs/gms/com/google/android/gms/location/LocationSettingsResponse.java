// Stands in for Google Play services location (play-services-location), which needs the Google Play services app.
package com.google.android.gms.location;

/** Result of a successful {@link SettingsClient#checkLocationSettings}: the GPS provider is on. */
public class LocationSettingsResponse {
}
