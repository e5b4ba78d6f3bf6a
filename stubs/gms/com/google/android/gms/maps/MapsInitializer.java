// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK), which needs the Google
// Play services app, absent here. The stand-in maps need no setup.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
