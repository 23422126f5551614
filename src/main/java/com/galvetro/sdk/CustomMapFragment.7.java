package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvetro.sdk.data.db.realm.Bounding;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.layers.Layer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomMapFragment extends Fragment {
    /**
     * One shared empty collection, used when there is no route.
     */
    private static final FeatureCollection EMPTY_FEATURES = FeatureCollection.fromFeatures(new Feature[0]);

    private DataLoadCallback dataLoadCallback;
    private DataApi dataApi;

    private float densityScale;
    /**
     * Also acts as the current load version that DataLoadCallback and loadCategoryIcons compare
     * against.
     */
    private int cameraZoomMode = 1;
    private MapView mapView;
    private CustomSpinner levelSpinner;
    private TextView distanceView;
    private TextView destinationText;
    private TextView distanceLabel;
    private TextView footerText;
    private TextView titleView;
    private ImageButton locateButton;
    private View buttonsContainer;
    private Button actionButton;
    private boolean dataLoaded = false;
    /**
     * NaN means no known distance; the label stays blank.
     */
    double distanceMeters = Double.NaN;

    private Map<String, Section> sectionsById = new HashMap<>();
    private Map<String, Polygon> polygonsByZone = new HashMap<>();


    private Map<String, List<Level>> levelsByZone = new HashMap<>();
    Map<String, java.util.Map<Integer, Level>> levelIndex = new HashMap<>();
    private LatLngBounds bounds = null;

    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;

    private MarkerViewManager markerViewManager = null;
    private MarkerView markerView = null;

    private StyleUpdater arrivalChecker;

    private LocationEngine locationEngine;

    private LoadStatus loadState = LoadStatus.NOT_STARTED;
    private Level currentLevel = null;

    private OnMapInitializationDoneListener mapInitListener = null;
    private NavigationDemonstrationCallback demonstrationCallback = null;
    private NavigationCallback navigationCallback = null;

    private String mapboxStreetStyleUrl = null;
    private double minZoom = Double.NaN;
    private double maxZoom = Double.NaN;
    private double minTilt = Double.NaN;
    private double maxTilt = Double.NaN;

    private boolean compassEnabled = false;
    private boolean tiltEnabled = true;
    private boolean rotateEnabled = true;
    private int compassGravity = Gravity.BOTTOM | Gravity.START;
    private boolean zoneLabelEnabled = true;
    private boolean buttonVisible = true;
    private boolean floorSelectorEnabled = true;
    private int buttonsGravity = Gravity.TOP | Gravity.END;
    private int zoneLabelGravity = Gravity.TOP | Gravity.START;
    private Drawable markerDrawable = null;
    private float iconScale = 1.00f;
    private int navigationInstructionOverlayStyle = -1;
    private int navigationInstructionLevelNameStyle = 0;
    private boolean autoFollow = false;
    private int animationDuration = 500;
    double reachDestinationThresholdMeter = Double.NaN;
    boolean navigationBannerEnabled = true;
    private PoiMarkerInfo clickedPoiHolder = null;
    private FeatureCollection customMarkers = FeatureCollection.fromFeatures(new ArrayList<>());
    private final MapboxMap.OnMoveListener moveListener;
    private final MapboxMap.OnMapClickListener mapClickHandler;

    private void applyMapSettings() {
        final Resources resources = getResources();
        final Bundle args = getArguments();

        // INVISIBLE rather than GONE, so hidden controls keep their layout space.
        titleView.setVisibility(zoneLabelEnabled ? View.VISIBLE : View.INVISIBLE);
        applyLayoutGravity(zoneLabelGravity, titleView, resources.getDimensionPixelSize(R.dimen.cpn_txtzone_margin));

        levelSpinner.setVisibility(floorSelectorEnabled ? View.VISIBLE : View.INVISIBLE);
        mapView.setVisibility(View.VISIBLE);
        buttonsContainer.setVisibility(View.VISIBLE);

        applyLayoutGravity(buttonsGravity, buttonsContainer, resources.getDimensionPixelSize(R.dimen.cpn_buttons_column_margin));
        locateButton.setVisibility(buttonVisible ? View.VISIBLE : View.INVISIBLE);

        final UiSettings uiSettings = mapboxMap.getUiSettings();
        uiSettings.setLogoEnabled(false);
        uiSettings.setAttributionEnabled(false);
        uiSettings.setCompassEnabled(compassEnabled);
        uiSettings.setCompassGravity(compassGravity);
        uiSettings.setTiltGesturesEnabled(tiltEnabled);
        uiSettings.setRotateGesturesEnabled(rotateEnabled);

        mapboxMap.setLatLngBoundsForCameraTarget(bounds);

        // Tilt comes from the explicitly set field if there is one, otherwise from the dimension
        // resource. The key name only tells the error message where the bad value came from. The
        // resolved value stays in the field, so later calls reuse it.
        String pref_key_min_tilt = "minTiltPreference";
        if(Double.isNaN(minTilt)) {
            minTilt = readDimensionFloat(resources, R.dimen.cpn_mapview_camera_min_tilt);
            pref_key_min_tilt = "cpn_mapview_camera_min_tilt";
        }
        String error_message = validateRange(minTilt, pref_key_min_tilt);
        if(error_message != null) throw  new IllegalArgumentException(error_message);

        String pref_key_max_tilt = "maxTiltPreference";
        if(Double.isNaN(maxTilt)) {
            maxTilt = readDimensionFloat(resources, R.dimen.cpn_mapview_camera_max_tilt);
            pref_key_max_tilt = "cpn_mapview_camera_max_tilt";
        }
        error_message = validateRange(maxTilt, pref_key_max_tilt);
        if(error_message != null) throw  new IllegalArgumentException(error_message);
        // Equal minimum and maximum are allowed and fix the tilt at one value.
        if (minTilt > maxTilt) {
            throw  new IllegalArgumentException(String.format("%s must not be larger than %s", pref_key_min_tilt, pref_key_max_tilt));
        }
        mapboxMap.setMinPitchPreference(minTilt);
        mapboxMap.setMaxPitchPreference(maxTilt);

        String pref_key_min_zoom = "minZoomPreference";
        // Zoom precedence is the explicit field, then the fragment arguments, then the integer
        // resource.
        if(Double.isNaN(minZoom)) {
            if(args.containsKey("cameraMinZoom")) {
                minZoom = args.getDouble("cameraMinZoom");
                pref_key_min_zoom = "BUNDLE_KEY_CAMERA_MIN_ZOOM";
            } else {
                minZoom = resources.getInteger(R.integer.cpn_mapview_camera_min_zoom);
                pref_key_min_zoom = "cpn_mapview_camera_min_zoom";
            }
        }
        error_message = validateRange2(minZoom, pref_key_min_zoom);
        if(error_message != null) throw new IllegalArgumentException(error_message);

        String pref_key_max_zoom = "maxZoomPreference";
        if(Double.isNaN(maxZoom)) {
            if(args.containsKey("cameraMaxZoom")) {
                maxZoom = args.getDouble("cameraMaxZoom");
                pref_key_max_zoom = "BUNDLE_KEY_CAMERA_MAX_ZOOM";
            } else {
                maxZoom = resources.getInteger(R.integer.cpn_mapview_camera_max_zoom);
                pref_key_max_zoom = "cpn_mapview_camera_max_zoom";
            }
        }
        error_message = validateRange2(maxZoom, pref_key_max_zoom);
        if(error_message != null) throw new IllegalArgumentException(error_message);
        if(minZoom > maxZoom) {
            throw new IllegalArgumentException(String.format("%s must not be larger than %s", pref_key_min_zoom, pref_key_max_zoom));
        }
        mapboxMap.setMinZoomPreference(minZoom);
        mapboxMap.setMaxZoomPreference(maxZoom);
    }

    private void loadSectionsAndLevels() {

        final List<Section> sections = dataApi.getSections();
        sectionsById.clear();
        polygonsByZone.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Point northEast, northWest, southEast, southWest;
        for(Section item: sections) {
            List<List<Point>> coordinates = new ArrayList<>();
            boolean has_bounding;
            try {
                Bounding bounding = item.getBounding();

                // Bounding coordinates are a flat list of lng, lat pairs. A null bounding, or an
                // odd count that makes get(i + 1) run past the end, throws into the catch below,
                // and the section falls back to its wsen rectangle.
                if(bounding.getType().equals("Polygon")) {
                    List<Point> items = new ArrayList<>();
                    for(int i = 0; i < bounding.getCoordinates().size(); i+=2) {
                        items.add(Point.fromLngLat(bounding.getCoordinates().get(i), bounding.getCoordinates().get(i + 1)));
                    }
                    coordinates.add(items);
                    has_bounding = true;
                } else {
                    Log.e("CustomMapFragment", String.format("Section %s: Cannot use polygon bounding because bounding.type is not 'Polygon'. Fallback to WSEN", item.getZoneCode()));
                    has_bounding = false;
                }
            } catch (Exception e) {
                Log.e("CustomMapFragment", String.format("Section %s: Cannot use polygon bounding due to corrupted processing. Fallback to WSEN", item.getZoneCode()));
                e.printStackTrace();
                has_bounding = false;
            }
            // wsen is ordered west, south, east, north. It is read even when a polygon was built,
            // because the map bounds always come from this rectangle.
            final Double west = item.getWsen().get(0);
            final Double south  = item.getWsen().get(1);
            final Double east  = item.getWsen().get(2);
            final Double north  = item.getWsen().get(3);
            northWest = Point.fromLngLat(west, north);
            northEast = Point.fromLngLat(east, north);
            southEast = Point.fromLngLat(east, south);
            southWest = Point.fromLngLat(west, south);
            if(!has_bounding) {
                coordinates = new ArrayList<>();
                // The ring repeats northWest at the end because a GeoJSON polygon ring must be
                // closed.
                coordinates.add(Arrays.asList(northWest, northEast, southEast, southWest, northWest));
            }

            sectionsById.put(item.getZoneCode(), item);
            polygonsByZone.put(item.getZoneCode(), Polygon.fromLngLats(coordinates));

            // The NW and SE corners are enough for the builder to span the whole rectangle.
            builder.include(new LatLng(northWest.latitude(), northWest.longitude()));
            builder.include(new LatLng(southEast.latitude(), southEast.longitude()));
        }
        bounds = builder.build();

        levelsByZone.clear();
        levelIndex.clear();
        // The list keeps every level of a zone. The index is keyed by level number, so a duplicate
        // number in one zone keeps only the last level in the index but both in the list.
        for(Level l: dataApi.getLevels()) {
            final String zoneCode = l.getZoneCode();
            if(!levelsByZone.containsKey(zoneCode)) {
                levelsByZone.put(zoneCode, new ArrayList<>());
                levelIndex.put(zoneCode, new HashMap<>());
            }
            levelsByZone.get(zoneCode).add(l);
            levelIndex.get(zoneCode).put(l.getLevel(), l);
        }
        for(List<Level> list: levelsByZone.values()) {
            Collections.sort(list, this::compareLevels);
        }
    }

    /**
     * NaN or infinite distances show an empty label. Otherwise the value is rounded, so 12.5 shows
     * "13m".
     */
    private void updateDistanceLabel() {
        if(Double.isNaN(distanceMeters) || Double.isInfinite(distanceMeters)) {
            distanceLabel.setText("");
        } else {
            distanceLabel.setText(Math.round(distanceMeters) + "m");
        }
    }

    /**
     * Logs the reason each time it returns false.
     */
    private boolean isStyleReady() {
        if(mapStyle == null) {
            Log.e("CustomMapFragment", "mapboxStyle is null");
            return false;
        }
        if(!mapStyle.isFullyLoaded()) {
            Log.e("CustomMapFragment", "mapboxStyle is not fully loaded");
            return false;
        }
        return true;
    }

    public void fitCameraInBoundingBox(List<Double> bb, int padding, MapboxMap.CancelableCallback callback) {
        fitCameraInBoundingBox(bb, padding, padding, padding, padding, callback);
    }

    /**
     * Does nothing when the marker view flag is off. Only one marker view exists at a time, and
     * the previous one is removed first.
     */
    public void setMarkerView(View view, com.mapbox.mapboxsdk.geometry.LatLng position, MarkerView.OnPositionUpdateListener listener) {
        if(!getContext().getResources().getBoolean(R.bool.cpn_enable_marker_view)) return;
        if(markerView != null) {
            markerViewManager.removeMarker(markerView);
        }
        markerView = new MarkerView(position, view);
        if(listener != null) markerView.setOnPositionUpdateListener(listener);
        markerViewManager.addMarker(markerView);
    }

    public void setPoiMarker(Drawable markerDrawable, float scale) {
        this.markerDrawable = markerDrawable;
        this.iconScale = scale;
    }

    /**
     * bb is a flat lng, lat list, while LatLng takes latitude first. For example, [114.1, 22.3,
     * 114.2, 22.4] gives corners (22.3, 114.1) and (22.4, 114.2).
     */
    public void fitCameraInBoundingBox(List<Double> bb, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, MapboxMap.CancelableCallback callback) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(int i = 0; i < bb.size(); i+=2) {
            builder.include(new LatLng(bb.get(i + 1), bb.get(i)));
        }
        LatLngBounds bounds = builder.build();
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom), callback);
    }

    /**
     * Ignored until loading has succeeded.
     */
    private void toggleAutoFollow(View view) {
        if(loadState != LoadStatus.SUCCESS) return;
        setAutoFollowState(!autoFollow);
    }

    private Map loadCategoryIcons(int requestId) throws Exception {
        Map imageMap = new HashMap();
        // && binds tighter than ||, so this returns an empty map when requestId is stale, or when
        // loading has neither succeeded nor is in progress.
        if(cameraZoomMode != requestId || loadState != LoadStatus.SUCCESS && loadState != LoadStatus.ONGOING) return imageMap;

        for(Map.Entry<String, File> entry: dataApi.getAllCategoryIconFile().entrySet()) {
            // A file that cannot be decoded gives null; that icon is logged and skipped, and the
            // rest still load.
            Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().getPath());
            if(bitmap == null) {
                Log.e("CustomMapFragment", "Failed to load category icon " + entry.getKey());
                continue;
            }
            imageMap.put(entry.getKey(), bitmap);
        }

        for(java.util.Map.Entry<String, File> entry: dataApi.getPoiIconFiles().entrySet()) {
            Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().getPath());
            if(bitmap == null) {
                Log.e("CustomMapFragment", "Failed to load POI icon " + entry.getKey());
                continue;
            }
            // POI icons go in after category icons, so a POI icon replaces a category icon with
            // the same key.
            imageMap.put(entry.getKey(), bitmap);
        }
        return imageMap;
    }

    /**
     * Returns null before a style is set.
     */
    Layer getLayer(String id) {
        if(mapStyle == null) return null;
        return mapStyle.getLayerAs(id);
    }

    /**
     * A duration of -1 selects the default camera animation.
     */
    public void goToPosition(@Nullable VenueLocation position, @Nullable Double zoom, @Nullable Double tilt, @Nullable Double bearing, @Nullable double[] padding) {
        goToPosition(position, zoom, tilt, bearing, padding, -1);
    }

    /**
     * Consecutive segments on the same level merge into one line feature. A level change adds an
     * arrow feature at the last point of the previous run, carrying the text and the first point
     * of the next run. navigationPoints keeps only the first point seen for each zone|level key.
     */
    private NavigationRoute buildNavigationFeatures(List<NavigationPath> rawNavigationPaths) {
        if(rawNavigationPaths == null) return new NavigationRoute(EMPTY_FEATURES, EMPTY_FEATURES, new HashMap<>());
        final Resources resources = LocaleHelper.getResources(getContext());
        // Overlay style 1 uses separate up and down verbs. Any other value, including the default
        // -1, uses "go to" for both.
        final String verbUpTo = navigationInstructionOverlayStyle == 1 ? resources.getString(R.string.cpn_up_to): resources.getString(R.string.cpn_go_to);
        final String verbDownTo = navigationInstructionOverlayStyle == 1 ? resources.getString(R.string.cpn_down_to): resources.getString(R.string.cpn_go_to);
        final Map<String, VenueLocation> navigationPoints = new HashMap<>();
        List<Feature> navigationPaths = new LinkedList<>();
        List<Feature> navigationArrows = new LinkedList<>();
        NavigationPath lastItem = null;
        List<Point> lastPoints = null;
        for(NavigationPath item: rawNavigationPaths) {
            List<Point> items = new ArrayList<>();
            for(int i = 0; i < item.lnglats.length; i+=2) {
                items.add(Point.fromLngLat(item.lnglats[i], item.lnglats[i + 1]));
            }
            final String navigationPathKey = item.zone + "|" + item.level;
            if(!navigationPoints.containsKey(navigationPathKey)) {
                // VenueLocation takes latitude first, hence index 1 and then index 0.
                navigationPoints.put(navigationPathKey, new VenueLocation(item.lnglats[1], item.lnglats[0], item.level, item.zone));
            }
            if(lastItem == null) {
                Feature f = Feature.fromGeometry(LineString.fromLngLats(items));
                f.addNumberProperty("level", item.level);
                navigationPaths.add(f);
                lastPoints = items;
                lastItem = item;
                continue;
            }
            if(lastItem.level == item.level) {
                // continue the last path
                List<Point> previous = lastPoints;
                // Builds a new list instead of appending to the previous one, so the list used by
                // the earlier feature is left as it was.
                lastPoints = new ArrayList<>();
                lastPoints.addAll(previous);
                lastPoints.addAll(items);
                Feature f = Feature.fromGeometry(LineString.fromLngLats(lastPoints));
                f.addNumberProperty("level", item.level);
                // Replaces the shorter feature for this level with the merged one.
                navigationPaths.remove(navigationPaths.size() - 1);
                navigationPaths.add(f);
            } else {
                // add marker to show VERB to next point and begin with new path
                Feature f = Feature.fromGeometry(lastPoints.get(lastPoints.size() - 1));
                f.addNumberProperty("level", lastItem.level);
                // Both levels must be present in levelIndex. A missing zone or level number throws
                // NullPointerException.
                Level currentLevel = levelIndex.get(lastItem.zone).get(lastItem.level);
                Level nextLevel = levelIndex.get(item.zone).get(item.level);
                // Up or down is decided by level number. When the overlay style is not 1, both
                // verbs are the "go to" string.
                String level_relationship_verb = nextLevel.getLevel().intValue() > currentLevel.getLevel().intValue() ? verbUpTo : verbDownTo;

                // Level name style 0 uses the full level name. Any other value uses the short
                // name.
                f.addStringProperty("text", navigationInstructionLevelNameStyle == 0? (level_relationship_verb + LocaleHelper.getName(getContext(), nextLevel.getName())) : (level_relationship_verb + LocaleHelper.getName(getContext(), nextLevel.getShortName())));
                f.addNumberProperty("nextLng", items.get(0).longitude());
                f.addNumberProperty("nextLat", items.get(0).latitude());
                f.addStringProperty("nextZone", item.zone);
                f.addNumberProperty("nextLevel", item.level);
                navigationArrows.add(f);

                // next path
                f = Feature.fromGeometry(LineString.fromLngLats(items));
                f.addNumberProperty("level", item.level);
                navigationPaths.add(f);
                lastPoints = items;
            }
            lastItem = item;
        }
        return new NavigationRoute(FeatureCollection.fromFeatures(navigationPaths), FeatureCollection.fromFeatures(navigationArrows), navigationPoints);
    }

    /**
     * A negative zoom or tilt is ignored, so the current value stays. A null padding resets
     * padding to zero instead of keeping the old padding. A negative duration uses the default
     * animation, 0 jumps without animating, and a positive duration animates for that many
     * milliseconds.
     */
    public void goToPosition(@Nullable VenueLocation position, @Nullable Double zoom, @Nullable Double tilt, @Nullable Double bearing, @Nullable double[] padding, int duration) {
        final CameraPosition.Builder builder = new CameraPosition.Builder();
        if (position != null) {
            builder.target(position.getLatLng());
        }
        if (zoom != null && zoom >= 0) {
            builder.zoom(zoom);
        }
        if (tilt != null && tilt >= 0) {
            builder.tilt(tilt);
        }
        if (bearing != null) {
            builder.bearing(bearing);
        }

        if(padding != null) {
            builder.padding(padding);
        } else {
            builder.padding(new double[]{0, 0, 0 , 0});
        }

        if(duration < 0) {
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    builder.build()));
        } else if(duration == 0) {
            mapboxMap.setCameraPosition(builder.build());
        } else {
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()),  duration);
        }

        // The level switches after the camera move has been issued.
        if (position != null) {
            setLevelInMap(position.zone, position.level);
        }
    }

    @SuppressLint({"MissingPermission", "ResourceType"})
    private void finishLoading(int requestId) {
        // Sections must load before applyMapSettings, which uses the bounds built here. Marker
        // images are added before the layers that use them.
        loadSectionsAndLevels();
        applyMapSettings();
        addMarkerImages();
        addMapLayers();
        clickedPoiHolder = null;
        arrivalChecker.reset();
        loadLevelAsync(requestId);

        initCamera();
        // Set before showLevel and the location update, because toggleAutoFollow and similar paths
        // do nothing until the state is SUCCESS. currentLevel must be non-null by this point.
        loadState = LoadStatus.SUCCESS;

        showLevel(currentLevel.getLevel());

        VenueLocation lastKnownLocation = locationEngine.getLastKnownLocation();
        if(lastKnownLocation != null) onLocationUpdate(lastKnownLocation);

        if(mapInitListener != null) mapInitListener.onSuccess();

        // The status callback is registered only when location permission is granted and the
        // fragment is resumed.
        if (isLocationPermissionGranted() && isResumed()) {
            locationEngine.addEngineStatusCallback(locationEngineCallback);
        }
    }

    /**
     * Only the callback for the request's mode is told. A missing callback is skipped.
     */
    private void notifyOnNavigationFailed(NavigationRequest navigationRequest) {
        if(navigationRequest.mode == NavigationMode.Demonstration) {
            if(demonstrationCallback != null) demonstrationCallback.onFailed();
        } else {
            if(navigationCallback != null) navigationCallback.onFailed();
        }
    }

    /**
     * Removes every feature with this image name, not just the first. Null or empty names return
     * false. The source is updated only when something was removed.
     */
    public boolean removeCustomMarker(String imageName) {
        if(TextUtils.isEmpty(imageName)) return false;
        boolean removed = false;
        Iterator<Feature> iter = customMarkers.features().iterator();
        while(iter.hasNext()) {
            if(imageName.equals(iter.next().getStringProperty("image_name"))) {
                iter.remove();
                removed = true;
            }
        }
        if(removed) {
            setSourceData("customer-markers-source", customMarkers);
        }
        return removed;
    }

    private void setupMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        this.mapboxMap.addOnCameraMoveListener(cameraMoveListener);
        this.mapboxMap.addOnMoveListener(moveListener);
        this.mapboxMap.addOnMapClickListener(mapClickHandler);
        // The manager exists only when the flag is on. setMarkerView checks the same flag, so it
        // never reaches a null manager.
        if(getResources().getBoolean(R.bool.cpn_enable_marker_view)) markerViewManager = new MarkerViewManager(mapView, mapboxMap);

        // get and load map style
        this.mapboxMap.setStyle(new Style.Builder().fromUri(mapboxStreetStyleUrl),
          style -> setupLocationComponent(style)
        );
    }

    public interface OnMapInitializationDoneListener {
        void onSuccess();
        void onFailed();
    }

    public interface NavigationCallback {
        /**
         * called when a navigation starts
         */
        void onStart(Object navRoutes);
        void onProgress(double distanceMeters, boolean entered, boolean final_zone);
        void onArrive();
        void onEnd();
        void onFailed();
    }

    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }

    public interface NavigationDemonstrationCallback {
        void onStart(Object origin, Object destination);
        void onEnd();
        void onFailed();
    }

    private enum NavigationMode {
        None, Demonstration, FromCurLocBegin, FromCurLocContinue
    }

    /**
     * Interpolates longitude and latitude linearly. Fraction 0.25 from (0, 0) to (4, 8) gives (1,
     * 2).
     */
    private static class PointEvaluator implements TypeEvaluator<Point> {
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            double longitude = startValue.longitude() + (endValue.longitude() - startValue.longitude()) * fraction;
            double latitude = startValue.latitude() + (endValue.latitude() - startValue.latitude()) * fraction;
            return Point.fromLngLat(longitude, latitude);
        }
    }

    private enum LoadStatus {
        NOT_STARTED, ONGOING, SUCCESS, FAILED;
    }

    /**
     * Ties each data load to the value cameraZoomMode held when the load started. Once
     * cameraZoomMode changes, finish and failure reports from the older load are dropped, so an
     * outdated load cannot mark data as loaded or fail the fragment.
     */
    private class DataLoadCallback implements DataApi.DataUpdateCallback {
        final int requestVersion;
        DataLoadCallback(int requestVersion) { this.requestVersion = requestVersion; }

        private void loadIfCurrent() {
            if(requestVersion != cameraZoomMode) return;
            dataLoaded = true;
            startIfReady();
        }

        private void failIfCurrent() {
            if(requestVersion != cameraZoomMode) return;
            failInitialization();
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFinished() {
            // Posts to the main thread so the version check, dataLoaded and startIfReady all run
            // there, whatever thread calls onFinished.
            AndroidSchedulers.mainThread().scheduleDirect(this::loadIfCurrent);
        }

        @Override
        public void onFailed() {
            AndroidSchedulers.mainThread().scheduleDirect(this::failIfCurrent);
        }
    }
}
