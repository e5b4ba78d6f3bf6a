// Stand-in for com.google.android.gms.location.LocationSettingsRequest (Google Play services),
// which needs the Google Play services app, absent here. The settings check it goes to always
// passes, so it keeps nothing.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
