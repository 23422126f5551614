// Stand-in for Play services Maps (com.google.android.gms.maps.model), whose maps need the Play
// services app: what a new marker is made from.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }
}
