// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// builds CameraUpdates.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> cameraPosition;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                               int paddingRight, int paddingBottom) {
        return map -> map.getCameraForLatLngBounds(bounds,
                new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }
}
