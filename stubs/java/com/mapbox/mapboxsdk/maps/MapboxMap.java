// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the map's state without the drawing. It keeps the camera (within the zoom, pitch and target
// limits; camera changes apply at once and then run the callbacks), the style, the listeners and
// the location component, and answers queryRenderedFeatures from the style's GeoJsonSources.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.turf.TurfJoins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MapboxMap {
    /** How far from a point feature, in pixels, a query still finds it (about an icon's size). */
    private static final float POINT_HIT_RADIUS = 24;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0, new double[4]);
    private double minZoom = 0, maxZoom = 25.5, minPitch = 0, maxPitch = 60;
    private LatLngBounds targetBounds;
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        projection = new Projection(this, mapView);
    }

    /**
     * The builder and its URI are ignored: the style starts with no sources or layers and is
     * marked loaded on the next main-looper turn, with no fetch as in the Mapbox map.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style();
        Style loading = style;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loading != style)
                return;   // replaced before it loaded
            loading.fullyLoaded = true;
            callback.onStyleLoaded(loading);
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        moveTo(position);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The duration is ignored: the camera jumps at once, where the Mapbox map would animate over
     * durationMs.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // Unlike the Mapbox map, which animates and finishes later, this stub applies the position
        // at once and calls onFinish before returning; onCancel is never called.
        moveTo(update.getCameraPosition(this));
        if (callback != null)
            callback.onFinish();
    }

    /** The camera that shows the bounds whole inside the view less the padding (left, top, right, bottom). */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        double pixelsPerDegree = Math.min(width / (bounds.getLonEast() - bounds.getLonWest()),
                height / (bounds.getLatNorth() - bounds.getLatSouth()));
        // a view with no size, or bounds that are one point, keep the zoom
        double zoom = width > 0 && height > 0 && !Double.isInfinite(pixelsPerDegree)
                ? Projection.zoomForPixelsPerDegree(pixelsPerDegree) : -1;
        return new CameraPosition(bounds.getCenter(), zoom, -1, -1, null);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMinPitchPreference(double minPitch) {
        this.minPitch = minPitch;
    }

    public void setMaxPitchPreference(double maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    /** Applies a position (its unset values keep the current ones) within the limits, and tells the listeners. */
    private void moveTo(CameraPosition position) {
        CameraPosition current = cameraPosition;
        LatLng target = position.target != null ? position.target : current.target;
        if (targetBounds != null)
            target = new LatLng(
                    Math.max(targetBounds.getLatSouth(), Math.min(targetBounds.getLatNorth(), target.getLatitude())),
                    Math.max(targetBounds.getLonWest(), Math.min(targetBounds.getLonEast(), target.getLongitude())));
        double zoom = position.zoom >= 0 ? position.zoom : current.zoom;
        double tilt = position.tilt >= 0 ? position.tilt : current.tilt;
        cameraPosition = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)),
                Math.max(minPitch, Math.min(maxPitch, tilt)), position.bearing >= 0 ? position.bearing : current.bearing,
                position.padding != null ? position.padding : current.padding);
        for (OnCameraMoveListener listener : new ArrayList<>(cameraMoveListeners))
            listener.onCameraMove();
    }

    // listeners

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    void onTap(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners))
            if (listener.onMapClick(latLng))
                return;
    }

    void onMoveBegin(MoveGestureDetector detector) {
        for (OnMoveListener listener : new ArrayList<>(moveListeners))
            listener.onMoveBegin(detector);
    }

    /** Pans the camera so that the map follows the finger. */
    void onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
        PointF centre = projection.toScreenLocation(cameraPosition.target);
        moveTo(new CameraPosition.Builder()
                .target(projection.fromScreenLocation(new PointF(centre.x + distanceX, centre.y + distanceY))).build());
        for (OnMoveListener listener : new ArrayList<>(moveListeners))
            listener.onMove(detector);
    }

    void onMoveEnd(MoveGestureDetector detector) {
        for (OnMoveListener listener : new ArrayList<>(moveListeners))
            listener.onMoveEnd(detector);
    }

    /**
     * The features that the given layers (all when none is named) show at a point of the view, top layer
     * first: those of the layers' GeoJsonSources that pass the layer's filter, polygons that hold the point
     * and points within POINT_HIT_RADIUS of it.
     */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null)
            return found;
        List<String> ids = layerIds == null || layerIds.length == 0 ? null : Arrays.asList(layerIds);
        LatLng latLng = projection.fromScreenLocation(coordinates);
        Point point = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (ids != null && !ids.contains(layer.getId()))
                continue;
            Source source = style.getSource(layer.getSourceId());
            // Only GeoJsonSources are searched, in memory; features of other sources, which the
            // Mapbox map would find in its rendered tiles, are never returned here.
            if (!(source instanceof GeoJsonSource))
                continue;
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter()))
                if (shows(feature.geometry(), coordinates, point))
                    found.add(feature);
        }
        return found;
    }

    private boolean shows(Geometry geometry, PointF coordinates, Point point) {
        if (geometry instanceof Polygon)
            return TurfJoins.inside(point, (Polygon) geometry);
        if (geometry instanceof MultiPolygon)
            return TurfJoins.inside(point, (MultiPolygon) geometry);
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            PointF at = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
            return Math.hypot(at.x - coordinates.x, at.y - coordinates.y) <= POINT_HIT_RADIUS;
        }
        // Lines and other geometries are never hit in this stub, though the Mapbox map returns
        // rendered lines under the point.
        return false;
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMoveListener {
        void onMoveBegin(@NonNull MoveGestureDetector detector);

        void onMove(@NonNull MoveGestureDetector detector);

        void onMoveEnd(@NonNull MoveGestureDetector detector);
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
