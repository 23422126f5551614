// Stand-in for the Mapbox markerview plugin of the Maps SDK for Android, whose map renderer is
// native and can't run here: adds marker views to the MapView and centres each on its position
// through the map's Projection, again whenever the camera moves.
package com.mapbox.mapboxsdk.plugins.markerview;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class MarkerViewManager {
    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private final List<MarkerView> markers = new ArrayList<>();

    public MarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
        mapboxMap.addOnCameraMoveListener(() -> {
            for (MarkerView marker : markers)
                place(marker);
        });
    }

    public void addMarker(MarkerView marker) {
        markers.add(marker);
        mapView.addView(marker.view);
        place(marker);
    }

    public void removeMarker(MarkerView marker) {
        markers.remove(marker);
        mapView.removeView(marker.view);
    }

    private void place(MarkerView marker) {
        PointF point = mapboxMap.getProjection().toScreenLocation(marker.latLng);
        if (marker.onPositionUpdateListener != null)
            point = marker.onPositionUpdateListener.onUpdate(point);
        marker.view.setX(point.x - marker.view.getMeasuredWidth() / 2f);
        marker.view.setY(point.y - marker.view.getMeasuredHeight() / 2f);
    }
}
