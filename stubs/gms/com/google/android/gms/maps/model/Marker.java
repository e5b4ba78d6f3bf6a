// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK), which needs the Google
// Play services app, absent here. A marker the stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;

    /** Made by the stand-in GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
