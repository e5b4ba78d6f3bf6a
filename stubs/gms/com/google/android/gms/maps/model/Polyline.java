// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK), which needs the Google
// Play services app, absent here. A line the stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /** Made by the stand-in GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
