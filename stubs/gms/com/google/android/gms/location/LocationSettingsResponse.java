// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Google Play services),
// which needs the Google Play services app, absent here. The answer of a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
