// Stand-in for Play services Maps' GoogleMap (com.google.android.gms.maps), a map rendered by the Play
// services app, absent here: a plain map that draws nothing (no markers, camera moves or the user's
// location).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    GoogleMap() { }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
