// Stand-in for Play services Maps (com.google.android.gms.maps), whose maps need the Play services app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
