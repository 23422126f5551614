// Stand-in for Play services Maps (com.google.android.gms.maps.model), whose maps need the Play
// services app: a marker kept by the plain GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }

    public void setTitle(String title) {
        this.title = title;
    }
}
