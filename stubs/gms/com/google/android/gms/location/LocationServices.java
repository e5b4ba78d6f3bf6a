// Stand-in for com.google.android.gms.location.LocationServices (Google Play services), which
// needs the Google Play services app, absent here. Entry points of the location stand-ins.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
