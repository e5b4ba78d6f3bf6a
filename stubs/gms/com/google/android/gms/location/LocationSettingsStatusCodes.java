// Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes (Google Play services),
// which needs the Google Play services app, absent here. The settings status codes the app tests.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
