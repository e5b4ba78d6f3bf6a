// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services),
// which needs the Google Play services app, absent here. Hands on to the platform
// android.location.LocationManager (GPS_PROVIDER); fixes reach the listener while its client is
// connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    // One platform registration per listener: a new request for the same listener replaces it.
    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final LocationManager manager = manager(client);
        android.location.LocationListener registration = registrations.get(listener);
        if (registration == null) {
            registration = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (client.isConnected()) {
                        listener.onLocationChanged(location);
                    } else {
                        // A disconnected client gets no more fixes.
                        removeLocationUpdates(client, listener);
                    }
                }
            };
            registrations.put(listener, registration);
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                request.smallestDisplacement, registration, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener registration = registrations.remove(listener);
        if (registration != null) {
            manager(client).removeUpdates(registration);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
