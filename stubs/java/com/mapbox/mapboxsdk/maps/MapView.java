// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a plain FrameLayout that draws no map. It hands out its MapboxMap on the main looper, and turns
// a tap into the map's click listeners and a drag (while scroll gestures are enabled) into a camera
// pan with the move listeners, through the real mapbox-android-gestures detectors.
package com.mapbox.mapboxsdk.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;

public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final AndroidGesturesManager gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestures = new AndroidGesturesManager(context);
        gestures.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                mapboxMap.onTap(new PointF(event.getX(), event.getY()));
                return true;
            }
        });
        gestures.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                if (!mapboxMap.getUiSettings().scrollGesturesEnabled)
                    return false;
                mapboxMap.onMoveBegin(detector);
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                mapboxMap.onMove(detector, distanceX, distanceY);
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                mapboxMap.onMoveEnd(detector);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mapboxMap));
    }

    // The renderer's lifecycle: nothing to start or stop without one.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
