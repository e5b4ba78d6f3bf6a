// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK), which needs the Google
// Play services app, absent here. It carries the camera position the map moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
