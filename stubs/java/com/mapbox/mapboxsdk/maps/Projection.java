// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// converts between LatLngs and view pixels with a plain linear mapping around the camera target at
// the view's centre (512 pixels span 360 degrees at zoom 0, doubling with each zoom level; tilt and
// bearing are not drawn).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    static double pixelsPerDegree(double zoom) {
        return 512 * Math.pow(2, zoom) / 360;
    }

    static double zoomForPixelsPerDegree(double pixelsPerDegree) {
        return Math.log(pixelsPerDegree * 360 / 512) / Math.log(2);
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerDegree(camera.zoom);
        return new PointF((float) (view.getWidth() / 2.0 + (latLng.getLongitude() - camera.target.getLongitude()) * scale),
                (float) (view.getHeight() / 2.0 - (latLng.getLatitude() - camera.target.getLatitude()) * scale));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerDegree(camera.zoom);
        return new LatLng(camera.target.getLatitude() - (point.y - view.getHeight() / 2.0) / scale,
                camera.target.getLongitude() + (point.x - view.getWidth() / 2.0) / scale);
    }
}
