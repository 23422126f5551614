// Stand-in for the Mapbox markerview plugin of the Maps SDK for Android, whose map renderer is
// native and can't run here: an Android view pinned to a map position.
package com.mapbox.mapboxsdk.plugins.markerview;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView {
    final LatLng latLng;
    final View view;
    OnPositionUpdateListener onPositionUpdateListener;

    public MarkerView(LatLng latLng, View view) {
        this.latLng = latLng;
        this.view = view;
    }

    public void setOnPositionUpdateListener(OnPositionUpdateListener listener) {
        onPositionUpdateListener = listener;
    }

    /** May move the view's screen position (its centre) before it is placed. */
    public interface OnPositionUpdateListener {
        PointF onUpdate(PointF pointF);
    }
}
