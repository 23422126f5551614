package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Tenant;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.galvetro.sdk.voice.PathInstructionVoice;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMapFragment extends Fragment {

    private enum RequestState {
        Waiting,
        Discarded,
    }
    /**
     * A queued navigation. Requests start as Waiting and are set to Discarded by endNavigation.
     */
    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }


    private final static String CLASS_NAME = "CustomMapFragment";

    final static String FULL_LAYER = "full-layer";
    final static String WALKWAY_LAYER = "walkway-layer";

    final static String HIGHLIGHT_SOURCE = "highlight-source";
    final static String CUSTOMER_MARKERS_SOURCE = "customer-markers-source";

    final private static String TENANT_LOCATION_SOURCE_ID = "origin-geojson-source";

    public interface OnMapClickListener {
        /** Invoked by the map when the user clicks once on the map
         * @param location location on map clicked; the level and zone code fields are determined from current level/zone setting
         * @param poi POI clicked; null if none
         * @return if you handle the event, return true to prevent default behavior
         */
        boolean onMapClick(VenueLocation location, Poi poi);
    }

    private DataApi dataApi;
    private LocationEngine locationEngine;

    // user-configurable parameters
    private double minZoom = Double.NaN;
    private double maxZoom = Double.NaN;
    private double minTilt = Double.NaN;
    private double maxTilt = Double.NaN;
    private double initialZoom = Double.NaN;
    private double initialTilt = Double.NaN;
    private double initialBearing = Double.NaN;
    private double initialLatitude = Double.NaN;
    private double initialLongitude = Double.NaN;

    /**
     * -1 means unset. Only 1 means the map focuses on the blue dot at start.
     */
    private int autoFollowMode = -1;

    private double minimumZoomToShowText = 0.0d;
    private double minimumZoomToShowIcon = 0.0d;
    private String mapboxStreetStyleUrl = null;

    private int subViewTextColor = Color.WHITE;
    private int subViewBackgroundColor = Color.WHITE;

    private int buttonsGravity = Gravity.TOP | Gravity.END;
    private boolean compassEnabled = false;
    private int compassGravity = Gravity.BOTTOM | Gravity.START;
    private boolean floorSelectorEnabled = true;
    /** zone label */
    private int zoneLabelGravity = Gravity.TOP | Gravity.START;

    private String poiTextAnchor = "top";

    /**
     * -1 means unset. Only 1 selects 3D rendering.
     */
    private int layerVariant = -1;

    private int displayPoiFormat = 2;


    // symbol layer settings
    private int symbolIconIgnorePlacement = -1;
    private int symbolIconAllowOverlap = -1;
    private Expression symbolIconSizeExpression = null;
    private Expression symbolIconOffsetExpression = null;
    private int symbolTextIgnorePlacement = -1;
    private int symbolTextAllowOverlap = -1;
    private Expression symbolTextOffsetExpression = null;
    private Expression symbolTextSizeExpression = null;

    private Expression navigationInstructionTextSizeExpression = null;
    private int navigationInstructionTextColor = Color.RED;
    private int navigationLineBackgroundColor = -1;
    private int navigationLineForegroundColor = -1;
    private Expression navigationLineBackgroundWidthExpression = null;
    private Expression navigationLineForegroundWidthExpression = null;
    /**
     * -1 means unset, which reads as style 1.
     */
    private int navigationInstructionOverlayStyle = -1;
    private int navigationInstructionLevelNameStyle = 0;

    private boolean allowMapClickDuringNavigation = false;
    private boolean autoFollow = false;

    private boolean autoCenterEnabled = true;
    /** auto-follow animation duration in msec */
    private int animationDuration = 500;

    double reachDestinationThresholdMeter = Double.NaN;
    /** if distance between last location update is longer than this, initiate renavigation */
    private double distanceTriggerNavigationUpdateMeter = Double.NaN;

    /** duration after user focus for location updates during navigation */
    private int regainFollowDuringNavigationPeriodMsec = 7000;
    private boolean arrivedDestinationEnabled = true;

    /** allow user to click on the map */
    private boolean mapClickEnabled = true;

    /** object that build the audio for navigation */
    private PathInstructionVoice instructionVoice;

    private Button actionButton;
    private ImageButton locateButton;
    private TextView floorView;
    private CustomSpinner levelSpinner;
    private MapView mapView;

    private int cameraZoomMode = 1;

    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;
    private LatLngBounds bounds = null;

    private LoadStatus loadState = LoadStatus.NOT_STARTED;

    private final View.OnClickListener buttonClickListener = this::handleButtonClick;

    Map<String, Map<Integer, Level>> levelIndex = new HashMap<>();

    private Section currentSection = null;
    private Level currentLevel = null;

    private VenueLocation currentLocation2 = null;
    private OnMapClickListener mapClickListener = null;

    private Expression emptyUnitExpression;

    private ValueAnimator animator;

    /** when user interacts with the map, auto-follow is suspended */
    private final MapboxMap.OnMoveListener moveListener = new MapboxMap.OnMoveListener() {
        @Override
        public void onMoveBegin(@NonNull MoveGestureDetector detector) {
            // Any drag after the map has loaded suspends auto-follow.
            if (loadState == LoadStatus.SUCCESS) {
                setAutoFollowState(false);
            }
        }

        @Override
        public void onMove(@NonNull MoveGestureDetector detector) {
        }

        @Override
        public void onMoveEnd(@NonNull MoveGestureDetector detector) {
        }
    };
    /** when user clicks on the map */
    private final MapboxMap.OnMapClickListener mapClickHandler = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(@NonNull LatLng latLng) {
            if (loadState != LoadStatus.SUCCESS)
                return false;
            if (!mapClickEnabled)
                return false;
            PointF mapPosition = mapboxMap.getProjection().toScreenLocation(latLng);
            // While navigating, a tap on a turn instruction only moves the camera to the next
            // node. The click listener and POI display are skipped. The instruction features must
            // carry nextLng, nextLat, nextLevel and nextZone, because each value is unboxed
            // without a check.
            if (navigationMode != NavigationMode.None && !allowMapClickDuringNavigation) {
                // check if next turn instruction is clicked
                List<Feature> features = mapboxMap.queryRenderedFeatures(mapPosition, "navigation-instruction-layer");
                if (features.size() != 0) {
                    Feature feature = features.get(0);
                    // we assume only one feature
                    // redirect user
                    double nextLongitude = feature.getNumberProperty("nextLng").doubleValue();
                    double nextLatitude = feature.getNumberProperty("nextLat").doubleValue();
                    String nextZone = feature.getStringProperty("nextZone");
                    int nextLevel = feature.getNumberProperty("nextLevel").intValue();
                    VenueLocation nextNode = new VenueLocation(nextLatitude, nextLongitude, nextLevel, nextZone);
                    goToPosition(nextNode, null, null, null, null);
                    // Returning false leaves the click unconsumed for other Mapbox click
                    // listeners, even though the camera has already moved.
                    return false;
                }
            }

            boolean userHandled = false;

            List<Feature> features = mapboxMap.queryRenderedFeatures(mapPosition, FULL_LAYER, WALKWAY_LAYER);
            // traverse in reverse order (topmost is first one)
            Collections.reverse(features);

            Poi poi = null;
            // try to find poi
            for (Feature feature : features) {
                JsonElement poiJsonElement = feature.getProperty("poi");
                if (poiJsonElement == null)
                    continue;
                // A feature whose POI code is unknown to dataApi is passed over, so the first
                // feature that resolves wins.
                String code = poiJsonElement.getAsJsonObject().get("code").getAsString();
                poi = dataApi.getPoiByCode(code);
                if (poi != null) {
                    break;
                }
            }

            if (mapClickListener != null) {
                // The reported location starts from the level and zone in view. A feature's zone
                // replaces it only when that feature is on the same level number and findLevel
                // knows the zone/level pair. The level itself never changes here.
                int level = currentLevel.getLevel();
                String zoneCode = currentLevel.getZoneCode();
                // get click information
                for (Feature feature : features) {
                    String featureZone = feature.getStringProperty("zone_code");
                    Number featureLevel = feature.getNumberProperty("level");
                    if (!TextUtils.isEmpty(featureZone) && featureLevel != null && featureLevel.intValue() == level) {
                        Level foundLevel = findLevel(featureZone, level);
                        if (foundLevel != null) {
                            zoneCode = featureZone;
                            break;
                        }
                    }
                }
                // by default, it will be zone of active floor
                VenueLocation location = new VenueLocation(latLng.getLatitude(), latLng.getLongitude(), level, zoneCode);
                userHandled = mapClickListener.onMapClick(location, poi);
            }

            // During navigation only the listener's result is returned. buildDisplayInfo is never
            // called, even when no listener is set.
            if (navigationMode != NavigationMode.None)
                return userHandled; // no additional handling when navigating

            if (userHandled)
                return true;

            // handle use click
            buildDisplayInfo(poi != null ? new PoiMarkerInfo(poi) : null);

            return false;
        }
    };

    private NavigationMode navigationMode = NavigationMode.None;

    private FeatureCollection customMarkers = FeatureCollection.fromFeatures(new ArrayList<>());
    /**
     * The first id handed out is 2, because the counter is incremented before use.
     */
    private int customMarkerId = 1;

    /**
     * Constructor
     * The constructor should not include any parameter
     */
    public CustomMapFragment() {
        // make sure arguments is not null
        setArguments(new Bundle());
    }

    /** whether the navigation instruction check is skipped for map clicks during navigation.
     *
     * Default value is false.
     */
    public boolean getAllowMapClickDuringNavigation() {
        return allowMapClickDuringNavigation;
    }

    /** Add a custom marker to the map.
     * Before calling this method, please use addImage() to add the marker to the image style first.
     */
    public int addCustomMarker(VenueLocation location, String imageName, float imageScale, int imageZIndex,
                               @Nullable JSONObject properties) {
        // A missing image is only logged. The marker is still added and its id returned.
        if (!addedImageNames.contains(imageName)) {
            Log.d(CLASS_NAME, String.format("No image with image name %s has been added.", imageName));
        }
        // The counter starts at 1 and is incremented before use, so the first marker gets id 2,
        // the next 3, and so on. Ids are never reused within this fragment.
        customMarkerId++;
        Feature newMarker = Feature.fromGeometry(Point.fromLngLat(location.longitude, location.latitude));
        // Keys from properties are added after the reserved keys, so a caller key such as "level"
        // or "image_id" can replace the value set above. JSON values other than strings, numbers
        // and booleans are skipped without notice.
        newMarker.addNumberProperty("image_id", customMarkerId);
        newMarker.addStringProperty("image_name", imageName);
        newMarker.addNumberProperty("image_scale", imageScale);
        newMarker.addNumberProperty("image_z_order", imageZIndex);
        newMarker.addNumberProperty("level", location.level);

        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Object value = properties.get(key);
                    if (value instanceof String) {
                        newMarker.addStringProperty(key, (String) value);
                    } else if (value instanceof Number) {
                        newMarker.addNumberProperty(key, (Number) value);
                    } else if (value instanceof Boolean) {
                        newMarker.addBooleanProperty(key, (Boolean) value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        customMarkers.features().add(newMarker);
        // The whole marker collection is sent to the source again on every add.
        setSourceData(CUSTOMER_MARKERS_SOURCE, customMarkers);
        return customMarkerId;
    }

    /** Highlight a tenant/store on the map. This highlighting is only available on the current level
     * If the tenant does not have any associated shop, mark the location of the tenant's node.
     * @param tenant tenant/store to highlight*/
    public void addHighlight(Tenant tenant) {
        // Only the first shop is highlighted. Its POI is looked up by the rendered FULL_LAYER
        // feature at its screen point, so nothing is highlighted when that spot shows no feature.
        // The POI is dereferenced without a null check.
        if (tenant.getShops().size() > 0) {
            Poi poi = dataApi.getPoiByCode(tenant.getShops().get(0));
            PointF mapPosition = mapboxMap.getProjection().toScreenLocation(poi.getLatLng());
            List<Feature> features = mapboxMap.queryRenderedFeatures(mapPosition, FULL_LAYER);
            if (features.size() > 0) {
                Feature feature = features.get(0);
                List<Feature> highlightList = new ArrayList<>();
                highlightList.add(feature);
                setSourceData(HIGHLIGHT_SOURCE, FeatureCollection.fromFeatures(highlightList));
            }
        }
        else {
            // A tenant without shops is marked at its node instead. The node position and level
            // must resolve, since both are dereferenced directly.
            LatLng position = dataApi.getLatLngOfNodeId(tenant.getNode());
            Level level = dataApi.getLevelByCode(tenant.getLevel());
            List<Feature> originList = new ArrayList<>();

            Feature currentLocationFeature = Feature.fromGeometry(Point.fromLngLat(position.getLongitude(), position.getLatitude()));
            // The name goes through Gson so it is stored as a JSON value, including when it is
            // null.
            currentLocationFeature.addProperty("name", new GsonBuilder().create().toJsonTree(tenant.getName()));
            currentLocationFeature.addNumberProperty("level", level.getLevel());
            originList.add(currentLocationFeature);
            setSourceData(TENANT_LOCATION_SOURCE_ID, FeatureCollection.fromFeatures(originList));
        }
    }

    /** Add an image to the MapBox map style
     * @param imageDrawable image to add
     * @param imageName name needed to reference the image
     * @return true if image is added successfully (false when an image with the same name was already added) */
    public boolean addImage(Drawable imageDrawable, String imageName) {
        // Also returns false when the style is not ready, the drawable is null or the name is
        // empty. The name is recorded only after the style accepted the image.
        if (isStyleReady() && imageDrawable != null && !TextUtils.isEmpty(imageName)) {
            if (addedImageNames.contains(imageName))
                return false;
            mapStyle.addImage(imageName, imageDrawable);
            addedImageNames.add(imageName);
            return true;
        }
        return false;
    }

    /**
     * add a marker to a specific location on the map.
     *
     * @param loc latitude, longitude
     */
    public void addMarker(LatLng loc, int level) {
        addMarker2(loc, level, 1);
    }

    /**
     * add a marker to a specific location.
     *
     * @param location marker position
     */
    public void addMarkerToLocation(VenueLocation location) {
        if (location == null)
            return;
        buildDisplayInfo(new PoiMarkerInfo(location));
    }

    /**
     * add a marker to a node
     *
     * @param nodeId node ID
     */
    public void addMarkerToNode(String nodeId) {
        if (TextUtils.isEmpty(nodeId))
            return;
        VenueLocation nodeVenueLoc = dataApi.getVenueLocationByNodeId(nodeId);
        if (nodeVenueLoc == null)
            return;
        addMarkerToLocation(nodeVenueLoc);
    }

    /**
     * add a marker to a POI
     *
     * @param code POI code
     */
    public void addMarkerToPoi(String code) {
        if (TextUtils.isEmpty(code))
            return;
        Poi poi = dataApi.getPoiByCode(code);
        if (poi == null)
            return;
        buildDisplayInfo(new PoiMarkerInfo(poi));
    }

    public void animateAutoNavigation() {
        // The running animation is cancelled first so that two segment animations never drive the
        // camera at once. Voice and count are reset before the restart.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        instructionVoice = null;
        autoNavigationCount = 0;
        startSegmentAnimation(0, 0);
    }

    /** Simulate (demonstrate) navigation from/to textual locations.
     * @param navigationOptions options for routing algorithm
     */
    public void demonstrateNavigation(Object origin, Object destination, Map<String, Object> navigationOptions) {
        // Only one navigation at a time. The origin may be null, but the destination may not.
        if (navigationMode != NavigationMode.None) {
            throw new RuntimeException("You need to cancel ongoing navigation first");
        }
        // The empty branches are deliberate: only the type is checked here, and any other type is
        // rejected.
        if (origin instanceof Poi || origin instanceof Tenant || origin instanceof VenueLocation || origin instanceof NodeInPath
                || origin instanceof String || origin == null) {
        } else {
            throw new ClassCastException("Unsupported type of origin");
        }
        if (destination instanceof Poi || destination instanceof Tenant || destination instanceof VenueLocation || destination instanceof NodeInPath
                || destination instanceof String) {
        } else {
            throw new ClassCastException("Unsupported type of destination");
        }
        DataApi.NavigationOptions apiRequest = new DataApi.NavigationOptions(navigationOptions);
        queueNavigation(origin, destination, NavigationMode.Demonstration, apiRequest);
    }


    private int autoNavigationCount = 0;

    public double getReachDestinationThresholdMeter() {
        // NaN means no override. The fallback is the resource value, then 12 m.
        if (!Double.isNaN(reachDestinationThresholdMeter))
            return reachDestinationThresholdMeter;
        if (getResources() != null)
            return (double)getResources().getInteger(R.integer.cpn_reach_destination_threshold_meter);
        return 12.0d;
    }

    public double getDistanceTriggerNavigationUpdateMeter() {
        // NaN means no override. The fallback is the resource value, then 5 m.
        if (!Double.isNaN(distanceTriggerNavigationUpdateMeter))
            return distanceTriggerNavigationUpdateMeter;
        if (getResources() != null)
            return (double)getResources().getInteger(R.integer.cpn_distance_trigger_renavigate_meter);
        return 5.0d;
    }

    public int getDisplayPoiFormat() {
        return displayPoiFormat;
    }

    /** display the map on the given level
     * @param levelNumber level number
     */
    public void displayMapAtLevel(int levelNumber) {
        if (currentSection == null || levelIndex == null || currentLevel == null)
            return;
        // Asking for the level already shown does nothing, and so does any call before a section
        // and level are set.
        if (levelNumber == currentLevel.getLevel().intValue())
            return;
        setLevelInMap(currentSection.getZoneCode(), levelNumber);
    }

    /** Discard pending navigation requests and stop the ongoing navigation.
     */
    public void endNavigation() {
        // Pending requests are only marked Discarded under the queue lock. They stay in the queue,
        // and the ongoing navigation is stopped after the lock is released.
        synchronized (queueLock) {
            Iterator<NavigationRequest> it = pendingRequests.iterator();
            while (it.hasNext()) {
                NavigationRequest request = it.next();
                request.state = RequestState.Discarded;
            }
        }
        stopNavigation();
    }

    public void fitCameraInBoundingBox(List<Double> centerPoint, MapboxMap.CancelableCallback callback) {
        // Uses a padding of 100.
        fitCameraInBoundingBox(centerPoint, 100, callback);
    }

    private PoiMarkerInfo clickedPoiHolder = null;

    /**
     * get clicked POI (<CODE>null</CODE> if no POI is previously clicked).
     *
     * @return clicked POI
     */
    public Poi getClickedPoi() {
        // Null until a POI has been clicked.
        return clickedPoiHolder == null ? null : clickedPoiHolder.poi;
    }

    public int getCompassGravity() {
        return compassGravity;
    }

    /** get current map center location
     */
    public LatLng getCurrentCameraPosition() {
        return mapboxMap.getCameraPosition().target;
    }

    public VenueLocation getCurrentLocation() {
        // Returns a new VenueLocation built from the latest location, or null before the first
        // update.
        return currentLocation2 == null ? null : new VenueLocation(currentLocation2);
    }

    public FeatureCollection getCurrentNavFeatureCollection(List<NavigationPath> paths) {
        if (paths == null)
            return null;
        NavigationRoute navRoute = buildNavigationFeatures(paths);
        return navRoute.features;
    }

    /** Query the rendered features at a location.
     * @param latLng location
     * @param layerIdsVarargs layers to filter
     * @return features found; empty if the map is not ready
     **/
    public List<Feature> getFeaturesFromLatLng(LatLng latLng, @Nullable String... layerIdsVarargs) {
        if (mapboxMap != null) {
            PointF mapPosition = mapboxMap.getProjection().toScreenLocation(latLng);
            List<Feature> features = mapboxMap.queryRenderedFeatures(mapPosition, layerIdsVarargs);
            return features;
        }
        // Before the map exists, the result is an empty list rather than null.
        return new ArrayList<>();
    }

    /**
     * @return true if the map focuses on the blue dot at start
     */
    public boolean getFocusOnBlueDotAtStart() {
        return (autoFollowMode == 1);
    }

    public double getInitialLatitude() {
        return initialLatitude;
    }

    public double getInitialLongitude() {
        return initialLongitude;
    }

    public double getInitialBearing() {
        return initialBearing;
    }

    public double getInitialZoom() {
        return initialZoom;
    }

    public double getInitialTilt() {
        return initialTilt;
    }

    /** get floor selected on the map
     * @return level number; null if no level is selected
     */
    public Integer getLevelInView() {
        return currentLevel == null ? null : currentLevel.getLevel();
    }

    public int getLocationButtonGroupGravity() {
        return buttonsGravity;
    }

    public boolean getMapClickEnabled() {
        return mapClickEnabled;
    }

    /** get current zoom level
     */
    public double getMapZoomLevel() {
        return mapboxMap.getCameraPosition().zoom;
    }

    public String getMapboxStreetStyleUrl() {
        return mapboxStreetStyleUrl;
    }

    public double getMaxTilt() {
        return maxTilt;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    public double getMinTilt() {
        return minTilt;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMinimumZoomToShowIcon() {
        return minimumZoomToShowIcon;
    }

    public double getMinimumZoomToShowText() {
        return minimumZoomToShowText;
    }

    public int getNavigationInstructionLevelNameStyle() {
        return navigationInstructionLevelNameStyle;
    }

    public int getNavigationInstructionOverlayStyle() {
        // -1 means unset, which reads as style 1.
        if (navigationInstructionOverlayStyle == -1)
            return 1;
        return navigationInstructionOverlayStyle;
    }

    public int getNavigationInstructionTextColor() {
        return navigationInstructionTextColor;
    }

    public Expression getNavigationInstructionTextSizeExpression() {
        return navigationInstructionTextSizeExpression;
    }

    /**
     * get navigation line background color
     */
    public int getNavigationLineBackgroundColor() {
        return navigationLineBackgroundColor;
    }

    public Expression getNavigationLineBackgroundWidthExpression() {
        return navigationLineBackgroundWidthExpression;
    }

    /**
     * get navigation line foreground color
     */
    public int getNavigationLineForegroundColor() {
        return navigationLineForegroundColor;
    }

    public Expression getNavigationLineForegroundWidthExpression() {
        return navigationLineForegroundWidthExpression;
    }

    /**
     * get active navigation information if navigation is on, or return null
     *
     * @return demonstration info
     */
    public NavigationInfo getOngoingNavigationDemonstrationInfo() {
        if (this.navigationMode != NavigationMode.Demonstration)
            return null;
        NavigationInfo navInfo = new NavigationInfo();
        navInfo.origin = demonstrationOrigin;
        navInfo.destination = destinationObject;
        navInfo.navigationPaths = navigationPaths;
        // The distance is computed on each call from the current paths.
        navInfo.distanceToDestination = computePathDistance(navInfo.navigationPaths);
        return navInfo;
    }

    /**
     * get active navigation information if navigation is on, or return null
     *
     * @return navigation info
     */
    public NavigationInfo getOngoingNavigationFromCurrentLocationInfo() {
        if (this.navigationMode != NavigationMode.FromCurLocBegin && this.navigationMode != NavigationMode.FromCurLocContinue)
            return null;
        // Read once so that the null check and the value returned agree.
        VenueLocation curLoc = currentLocation2;
        NavigationInfo navInfo = new NavigationInfo();
        navInfo.latestUserLocation = curLoc == null ? null : new VenueLocation(curLoc);
        navInfo.destination = destinationObject;
        navInfo.navigationPaths = navigationPaths;
        navInfo.distanceToDestination = computePathDistance(navInfo.navigationPaths);
        return navInfo;
    }


    public String getPoiTextAnchor() {
        return poiTextAnchor;
    }

    public String getPoiTextTransform() {
        return poiTextAnchor;
    }

    public int getRegainFollowDuringNavigationPeriodMsec() {
        return regainFollowDuringNavigationPeriodMsec;
    }

    public boolean getRenderMapIn3D() {
        return layerVariant == 1;
    }

    public int getSubViewBackgroundColor() {
        return subViewBackgroundColor;
    }

    public int getSubViewTextColor() {
        return subViewTextColor;
    }

    public boolean getSymbolIconAllowOverlap() {
        return symbolIconAllowOverlap == 1;
    }

    public boolean getSymbolIconIgnorePlacement() {
        return symbolIconIgnorePlacement == 1;
    }

    public Expression getSymbolIconOffsetExpression() {
        return symbolIconOffsetExpression;
    }

    public Expression getSymbolIconSizeExpression() {
        return symbolIconSizeExpression;
    }

    public boolean getSymbolTextAllowOverlap() {
        return symbolTextAllowOverlap == 1;
    }

    public boolean getSymbolTextIgnorePlacement() {
        return symbolTextIgnorePlacement == 1;
    }

    public Expression getSymbolTextOffsetExpression() {
        return symbolTextOffsetExpression;
    }

    /** get active/displayed section
     * @return current section ; null if map is not loaded or no section is active
     */
    public Section getSectionInView() {
        return currentSection;
    }

    public Expression getSymbolTextSizeExpression() {
        return symbolTextSizeExpression;
    }

    public int getZoneLabelGravity() {
        return zoneLabelGravity;
    }

    /** Go to a position on the level and zone currently in view.
     * If latitude or longitude is null, no location is given.
     */
    public void goToPosition(@Nullable Double latitude, @Nullable Double longitude, @Nullable Double zoom,
                             @Nullable Double tilt, @Nullable Double bearing, @Nullable double[] padding, int duration) {
        // When both coordinates are given, a level and a section must be in view. getLevelInView()
        // is unboxed and getSectionInView() dereferenced without a check. If either coordinate is
        // null, the camera moves without a target location.
        goToPosition(latitude != null && longitude != null
                ? new VenueLocation(latitude.doubleValue(), longitude.doubleValue(), getLevelInView().intValue(),
                getSectionInView().getZoneCode()) : null, zoom, tilt, bearing, padding, duration);
    }

    /** whether the arrived-at-destination handling is enabled
     */
    public boolean isArrivedDestinationEnabled() {
        return arrivedDestinationEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isFloorSelectorEnabled() {
        return floorSelectorEnabled;
    }


    private Object demonstrationOrigin = null;
    Object destinationObject = null;
    private List<NavigationPath> navigationPaths = null;

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Preference changes before the map has loaded are ignored.
            if (loadState != LoadStatus.SUCCESS)
                return;
            switch (key) {
                case "com.galvetro.sdk.displayedLanguage":
                    refreshLevelSelection();
                    // Navigation labels and the route are redrawn for the new language only while
                    // a navigation is active. emptyUnitExpression is rebuilt before
                    // showSelectedLevel runs.
                    if (navigationMode != NavigationMode.None) {
                        // if navigating
                        updateNavigationLabels();
                        showRoute();
                    }
                    emptyUnitExpression = buildLabelExpression();
                    showSelectedLevel();
                    break;
            }
        }
    };

    /**
     * Linear interpolation of longitude and latitude. For example, fraction 0.25 from (114.0,
     * 22.0) to (114.4, 22.4) gives (114.1, 22.1). Longitude is not wrapped across ±180°.
     */
    private static class PointEvaluator implements TypeEvaluator<Point> {
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            return Point.fromLngLat(
                    startValue.longitude() + (endValue.longitude() - startValue.longitude()) * fraction,
                    startValue.latitude() + (endValue.latitude() - startValue.latitude()) * fraction);
        }
    }

    private enum LoadStatus {
        NOT_STARTED,
        ONGOING,
        SUCCESS,
        FAILED
    }

    private enum NavigationMode {
        None,
        Demonstration, // demonstration mode
        FromCurLocBegin,
        FromCurLocContinue,
    }

    // functions to help do stuff in background
    private final LinkedList<NavigationRequest> pendingRequests = new LinkedList<>();
    private final Object queueLock = new Object();

    /**
     * Names added through addImage, used to refuse duplicates and to warn about unknown marker
     * images.
     */
    private List<String> addedImageNames = new ArrayList<>();
    public boolean getAutoFollowState() {
        return autoFollow;
    }

    public int getAutoFollowAnimationDurationMsec() {
        return animationDuration;
    }

}
