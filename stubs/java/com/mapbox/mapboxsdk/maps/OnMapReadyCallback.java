// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// called with the MapView's map.
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
