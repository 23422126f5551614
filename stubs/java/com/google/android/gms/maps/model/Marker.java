// Stand-in for Play services Maps (com.google.android.gms.maps.model), whose maps need the Play
// services app: a marker on the plain GoogleMap stand-in, which draws none.
package com.google.android.gms.maps.model;

public final class Marker {

    public void setTitle(String title) {
    }
}
