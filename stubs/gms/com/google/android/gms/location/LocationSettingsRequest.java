// Stands in for Google Play services location (play-services-location), which needs the Google Play services app.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/** What the settings check is asked for; the stand-in only checks that GPS is on. */
public final class LocationSettingsRequest {
    final List<LocationRequest> requests;
    final boolean alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
    }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) { requests.add(request); return this; }
        public Builder setAlwaysShow(boolean show) { alwaysShow = show; return this; }
        public LocationSettingsRequest build() { return new LocationSettingsRequest(new ArrayList<>(requests), alwaysShow); }
    }
}
