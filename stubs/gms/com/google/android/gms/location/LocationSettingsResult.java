// Stand-in for com.google.android.gms.location.LocationSettingsResult (Google Play services),
// which needs the Google Play services app, absent here. A settings check's Status.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {

    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
