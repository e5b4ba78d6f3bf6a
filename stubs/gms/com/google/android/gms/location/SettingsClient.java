// Stand-in for com.google.android.gms.location.SettingsClient (Google Play services), which needs
// the Google Play services app, absent here. The settings check answers success.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

public class SettingsClient {

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return new Task<>(new LocationSettingsResponse(), null);
    }
}
