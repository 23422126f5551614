package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.galvetro.sdk.voice.PathInstructionVoice;
import com.google.android.material.snackbar.Snackbar;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.turf.TurfJoins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CustomMapFragment extends Fragment
{
    @Deprecated
    public static final String BUNDLE_KEY_DEFAULT_VIEW_BACKGROUND_COLOR  = "defaultViewBackgroundColor";
    @Deprecated
    public static final String BUNDLE_KEY_DEFAULT_VIEW_TEXT_COLOR        = "defaultViewTextColor";
    @Deprecated
    public static final String BUNDLE_KEY_FOCUS_BLUEDOT_ATSTART          = "focusOnBlueDotAtStart";
    @Deprecated
    public static final String BUNDLE_KEY_CAMERA_MIN_ZOOM                = "cameraMinZoom";
    @Deprecated
    public static final String BUNDLE_KEY_CAMERA_MAX_ZOOM                = "cameraMaxZoom";
    @Deprecated
    public static final String BUNDLE_KEY_INITIAL_CAMERA_ZOOM            = "initialCameraZoom";
    @Deprecated
    public static final String BUNDLE_KEY_INITIAL_CAMERA_TILT            = "initialCameraTilt";
    @Deprecated
    public static final String BUNDLE_KEY_INITIAL_CAMERA_BEARING         = "initialCameraBearing";
    @Deprecated
    public static final String BUNDLE_KEY_INITIAL_CAMERA_LATITUDE        = "initialCameraLatitude";
    @Deprecated
    public static final String BUNDLE_KEY_INITIAL_CAMERA_LONGITUDE       = "initialCameraLongitude";
    @Deprecated
    public static final String BUNDLE_KEY_DISPLAY_POI_FORMAT             = "displayPoiFormat";
    @Deprecated
    public static final String BUNDLE_KEY_POI_TEXT_ANCHOR                = "poiTextAnchor";
    @Deprecated
    public static final String BUNDLE_KEY_POI_TEXT_TRANSFORM             = "poiTextTransform";
    @Deprecated
    public static final String BUNDLE_KEY_NAVIGATION_LINE_BACKGROUND_COLOR = "navigationLineBackgroundColor";
    @Deprecated
    public static final String BUNDLE_KEY_NAVIGATION_LINE_FOREGROUND_COLOR = "navigationLineForegroundColor";
    @Deprecated
    public static final String BUNDLE_KEY_NAVIGATION_LINE_WIDTH            = "navigationLineWidth";
    @Deprecated
    public static final String BUNDLE_KEY_REACH_DESTINATION_THRESHOLD_METER = "reachDestinationThresholdMeter";
    public static final String NAV_OPTION_KEEP_NAVIGATION_FROM_CURRENT_LOCATION_WHEN_ERROR = "keepNavigationFromCurrentLocationWhenError";

    // display mode values for POI
    public static final int POI_DISPLAY_ID_ONLY = 1;
    public static final int POI_DISPLAY_NAME_ONLY = 2;
    /**
     * This value equals the bitwise OR of POI_DISPLAY_ID_ONLY and POI_DISPLAY_NAME_ONLY.
     */
    public static final int POI_DISPLAY_ID_AND_NAME = 3;

    public static final int NAVIGATION_INSTRUCTION_LEVEL_LONG_NAME = 0;
    public static final int NAVIGATION_INSTRUCTION_LEVEL_SHORT_NAME = 1;

    public static final int NAVIGATION_INSTRUCTION_OVERLAY_NONE = 0;
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN = 1;
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_TEXT_GOTO = 2;
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_NEXT_STEP_BUTTON = 3;

     // Callback to be invoked when map initialization is done.
    public interface OnMapInitializationDoneListener
    {
        void onSuccess();
        void onFailed();
    }

     // Callback to be invoked on navigation events
    public interface NavigationCallback
    {
        void onStart (Object destination);
        void onProgress(double progress, boolean isNearPath, boolean isArrivalNear);
        void onArrive();
        void onEnd();
        void onFailed();
    }

     // Callback to be invoked on navigation demonstration events
    public interface NavigationDemonstrationCallback
    {
        void onStart (Object origin, Object destination);
        void onEnd();
        void onFailed();
    }

     // Callback to be invoked when a section is viewed
    public interface OnSectionInViewChangeListener
    {
        void onSectionInViewChange(Section section);
    }

     // Callback to be invoked when the level is changed
    public interface OnLevelChangeListener
    {
        void onLevelChange(int levelNumber);
    }

     // Callback to be invoked when a POI is clicked
    public interface OnPoiClickListener
    {
        void onPoiClick(Poi poi);
        void onPoiUnclick();
    }

    // Callback to be invoked when the map is clicked
    public interface OnMapClickListener
    {
        boolean onMapClick(VenueLocation location, Poi poi);
    }

    /**
     * Callback to be invoked when a new venue location is received.
     */
    public interface OnLocationUpdatedListener
    {
        void onLocationUpdated(VenueLocation location);
    }

    // Callback to be invoked when auto-follow mode has changed
    public interface OnAutoFollowStateChangeListener
    {
        void onAutoFollowChange(boolean autoFollowEnabled);
    }


    /**
     * Progress of the venue data load. The section search on camera moves runs only in SUCCESS.
     */
    private enum LoadStatus
    {
        NOT_STARTED,
        ONGOING,
        SUCCESS,
        FAILED
    }

    /**
     * Interpolates linearly in degrees between two points for ValueAnimator. For example, from
     * (114.0, 22.0) to (114.2, 22.4) at fraction 0.5 it gives (114.1, 22.2). Fraction 0 returns
     * the start and fraction 1 returns the end.
     */
    private static class PointEvaluator implements TypeEvaluator<Point>
    {
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue)
        {
            double lng = startValue.longitude() + ((endValue.longitude() - startValue.longitude()) * fraction);
            double lat = startValue.latitude() + ((endValue.latitude() - startValue.latitude()) * fraction);
            return Point.fromLngLat(lng, lat);
        }
    }

     // Represents the state needed to handle a navigation request
    private static class NavigationRequest
    {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }

    // Represent the mode of the requested navigation
    private enum NavigationMode
    {
        None,
        Demonstration,
        FromCurLocBegin,
        FromCurLocContinue
    }

    /**
     * A shared empty collection that can be set on a source to clear its features.
     */
    private static final FeatureCollection EMPTY_FEATURES = FeatureCollection.fromFeatures(new Feature[] {});
    /**
     * Mapbox dash lengths are in units of line width. Each dash is 0.2 widths long and each gap is
     * 3 widths long.
     */
    private static final Float[] LINE_DASH_PATTERN = new Float[] {0.2f, 3f};
    /**
     * Unit categories listed here are grouped as walkways.
     */
    private static final String[] WALKWAY_CATEGORIES = new String[] {"walkway", "walkway.outdoor", "footbridge", "opentobelow", "lobby", "elevator.lobby",
            "playground", "parking", "garden", "outdoor.terrace", "square"};

    private LocationComponent locationComponent;
    private MapOverlayHelper compassEngine;
    private ValueAnimator animator;
    private PathInstructionVoice instructionVoice;
    private Expression emptyUnitExpression;
    private StyleUpdater arrivalChecker;
    private Expression textOffsetExpression;
    private ImageButton locateButton;
    private Expression defaultSymbolIconSizeExpression;
    private CustomSpinner levelSpinner;
    private Expression iconOffsetExpression;
    private TextView titleView;
    private Expression defaultSymbolTextSizeExpression;
    private MapView mapView;

    ViewGroup container;

    private TextView distanceView;
    private TextView footerText;
    private TextView destinationText;
    private TextView destinationLabel;
    private float densityScale;
    private TextView destinationNameText;
    private TextView floorView;
    private TextView distanceLabel;
    private ViewGroup infoPanel;
    private Button actionButton;
    private View buttonsContainer;
    private TextView instructionView;
    /**
     * This starts at 1 and is raised by every reset, and it is used as the load generation
     * counter.
     */
    private int cameraZoomMode = 1;
    private boolean dataLoaded = false;
    private Map<String, Section> sectionsById = new HashMap<>();
    private Map<String, Polygon> polygonsByZone = new HashMap<>();
    private Map<String, List<Level>> levelsByZone = new HashMap<>();
    Map<String, Map<Integer, Level>> levelIndex = new HashMap<>();
    private LatLngBounds bounds = null;
    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;
    private final List<String> addedSourceIds = new ArrayList<>();
    private final List<String> addedLayerIds = new ArrayList<>();
    private MarkerViewManager markerViewManager = null;
    private MarkerView markerView = null;
    private List<String> imageIds = new ArrayList<>();
    private LoadStatus loadState = LoadStatus.NOT_STARTED;
    private Section currentSection = null;
    private Level currentLevel = null;
    private LevelAdapter levelAdapter = null;
    private boolean permissionRequested = false;
    private boolean firstLocationUpdate = true;
    private VenueLocation currentLocation2 = null;
    private DataApi dataApi;
    private LocationEngine locationEngine;
    private DataLoadCallback dataLoadCallback;

    private OnMapInitializationDoneListener mapInitListener = null;

    private OnSectionInViewChangeListener sectionInViewListener = null;

    private OnLevelChangeListener levelChangeListener = null;

    private OnPoiClickListener poiClickListener = null;

    private OnMapClickListener mapClickListener = null;

    private OnLocationUpdatedListener locationUpdatedListener = null;

    private OnAutoFollowStateChangeListener autoFollowListener = null;

    private NavigationDemonstrationCallback demonstrationCallback = null;

    private NavigationCallback navigationCallback = null;

    private int autoFollowMode = -1;

    private int layerVariant = -1;
    private String mapboxStreetStyleUrl = null;
    /**
     * These camera limits and initial values stay NaN until they are configured.
     */
    private double minZoom = Double.NaN;
    private double maxZoom = Double.NaN;
    private double minTilt = Double.NaN;
    private double maxTilt = Double.NaN;
    private double initialZoom = Double.NaN;
    private double initialTilt = Double.NaN;
    private double initialBearing = Double.NaN;
    private double initialLatitude = Double.NaN;
    private double initialLongitude = Double.NaN;
    private double minimumZoomToShowText = 0.0;
    private double minimumZoomToShowIcon = 0.0;
    private boolean compassEnabled = false;
    private boolean tiltEnabled = true;
    private boolean rotateEnabled = true;
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private int compassGravity = GravityCompat.START | Gravity.BOTTOM;
    private boolean zoneLabelEnabled = true;
    private boolean buttonVisible = true;
    private boolean floorSelectorEnabled = true;
    private int buttonsGravity = GravityCompat.END | Gravity.TOP;
    private int zoneLabelGravity = GravityCompat.START | Gravity.TOP;
    private Drawable markerDrawable = null;
    private float iconScale = 1.0f;
    private int displayPoiFormat = POI_DISPLAY_NAME_ONLY;
    private String poiTextAnchor = "top";
    private String poiTextTransform = "none";
    private boolean showEmptyUnit = false;
    private int symbolIconIgnorePlacement = -1;
    private int symbolIconAllowOverlap = -1;
    private Expression symbolIconSizeExpression = null;
    private Expression symbolIconOffsetExpression = null;
    private int symbolTextIgnorePlacement = -1;
    private int symbolTextAllowOverlap = -1;
    private Expression symbolTextOffsetExpression = null;
    private Expression symbolTextSizeExpression = null;
    private int navigationLineBackgroundColor = -1;
    private int navigationLineForegroundColor = -1;
    private Expression navigationLineBackgroundWidthExpression = null;
    private Expression navigationLineForegroundWidthExpression = null;
    private Expression navigationInstructionTextSizeExpression = null;
    private int navigationInstructionTextColor = Color.RED;
    private int navigationInstructionOverlayStyle = -1;
    private int navigationInstructionLevelNameStyle = NAVIGATION_INSTRUCTION_LEVEL_LONG_NAME;
    private String nextStepIconName = null;
    private Expression fontSizeExpression = null;
    private boolean autoFollow = false;
    private boolean followOnResume = false;
    private int animationDuration = 500;
    double reachDestinationThresholdMeter = Double.NaN;
    private double distanceTriggerNavigationUpdateMeter = Double.NaN;
    private int subViewTextColor = Color.WHITE;
    private int subViewBackgroundColor = Color.WHITE;
    boolean navigationBannerEnabled = true;
    private boolean arrivedDestinationEnabled = true;
    private int regainFollowDuringNavigationPeriodMsec = 7000;
    private boolean allowMapClickDuringNavigation = false;
    private boolean mapClickEnabled = true;
    private boolean autoCenterEnabled = true;
    private final Object queueLock = new Object();
    private final LinkedList<NavigationRequest> pendingRequests = new LinkedList<>();
    private NavigationMode navigationMode = NavigationMode.None;
    private Object demonstrationOrigin = null;
    private Translatable demoOrigin = null;
    private Translatable demoDestination = null;
    Object destinationObject = null;
    Translatable currentTranslatable = null;
    private Translatable currentSecondary = null;
    private NodeInPath originNode = null;
    private VenueLocation destinationLocation = null;
    DataApi.NavigationOptions navigationOptions = null;
    private VenueLocation currentLocation = null;
    private boolean isNearPath = false;
    double distanceMeters = Double.NaN;
    private List<NavigationPath> navigationPaths = null;
    private AtomicReference<NavigationRoute> routeRef = null;
    private AtomicReference<LinkedList<PendingAction>> animatedLines = null;
    private Disposable animationSubscription = null;
    private Disposable refreshSubscription = null;
    private PoiMarkerInfo clickedPoiHolder = null;
    private FeatureCollection markersCollection = FeatureCollection.fromFeatures(new ArrayList<>());
    private List<String> addedImageNames = new ArrayList<>();
    private FeatureCollection customMarkers = FeatureCollection.fromFeatures(new ArrayList<>());
    private int customMarkerId = 1;
    private int autoNavigationCount = 0;
    private int stepProgress = 0;

    

    private class DataLoadCallback implements DataApi.DataUpdateCallback
    {
        /**
         * The counter value captured when this load was requested. It is compared on the main
         * thread against the current value.
         */
        final int requestVersion;

        DataLoadCallback(int requestVersion)
        {
            this.requestVersion = requestVersion;
        }

        @Override
        public void onProgress(int percent)
        {
        }

        @Override
        public void onFinished()
        {
            // Data callbacks may arrive on another thread. Loading continues on the main thread,
            // where the map and view fields are used.
            AndroidSchedulers.mainThread().scheduleDirect(this::loadIfCurrent);
        }

        @Override
        public void onFailed()
        {
            AndroidSchedulers.mainThread().scheduleDirect(this::failIfCurrent);
        }

        // Results of a load superseded by a newer one are ignored
        private void loadIfCurrent()
        {
            // The field named cameraZoomMode serves here as a load generation counter. Each reset
            // raises it by one and hands the new value to a fresh callback, so a finish or failure
            // from an earlier load compares unequal and is dropped.
            if (requestVersion != cameraZoomMode)
                    return;
            dataLoaded = true;
            startIfReady();
        }

        private void failIfCurrent()
        {
            if (requestVersion != cameraZoomMode)
                return;
            failInitialization();
        }
    }

    // Clears the map and reloads the data on the main thread
    private final SDK.ResetListener resetListener = new SDK.ResetListener()
    {
        private void reset()
        {
            // Navigation ends before the paths, route and destination fields below are cleared.
            endNavigation();
            titleView.setVisibility(View.GONE);
            buttonsContainer.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            infoPanel.setVisibility(View.GONE);
            mapView.setVisibility(View.INVISIBLE);
            if (isStyleReady())
            {
                // Layers are removed before sources because Mapbox will not remove a source that a
                // layer still uses. Both id lists are cleared so a later reset does not try to
                // remove the same ids again.
                for (String layerId : addedLayerIds)
                    mapStyle.removeLayer(layerId);
                addedLayerIds.clear();
                for (String sourceId : addedSourceIds)
                    mapStyle.removeSource(sourceId);
                addedSourceIds.clear();
                for (String imageId : imageIds)
                    mapStyle.removeImage(imageId);
                mapStyle.removeImage("marker-image");
                mapStyle.removeImage("highlight-image");
                mapStyle.removeImage("next-step-image");
                mapStyle.removeImage("auto-navigation-layer");
            }
            if (dataApi != null)
            {
                dataApi.aggregateReport(true);
                // The old callback is detached before a new one is registered, so at most one
                // callback from this fragment stays attached to the data API.
                dataApi.removeDataUpdateCallback(dataLoadCallback);
            }
            if (locationEngine != null)
                locationEngine.removeEngineStatusCallback(engineCallback);
            // The next location fix is treated as the first one again after a reset.
            firstLocationUpdate = true;
            currentLocation2 = null;
            demonstrationOrigin = null;
            destinationObject = null;
            destinationLocation = null;
            isNearPath = false;
            navigationPaths = null;
            routeRef.set(null);
            animatedLines.set(null);
            // The counter must be raised before the new DataLoadCallback is built at the next
            // steps, so that callbacks still queued from the old load no longer match.
            ++cameraZoomMode;
            dataLoaded = false;
            SDK instance = SDK.getInstance();
            dataApi = instance.getDataApi();
            locationEngine = instance.getLocationEngine();
            // The state is set to ONGOING before startLoading, so camera moves during the reload
            // skip the section search, which needs SUCCESS.
            loadState = LoadStatus.ONGOING;
            dataLoadCallback = new DataLoadCallback(cameraZoomMode);
            dataApi.addDataUpdateCallback(dataLoadCallback);
            startLoading();
        }

        @Override
        public void onReset()
        {
            // The reset is posted to the main thread because it hides views and changes the map
            // style.
            AndroidSchedulers.mainThread().scheduleDirect(this::reset);
        }
    };

    private final MapboxMap.OnCameraMoveListener cameraMoveListener = new MapboxMap.OnCameraMoveListener()
    {
        @Override
        public void onCameraMove()
        {
            // This runs only after a successful load and only when there is more than one section,
            // since a single section never needs switching.
            if ((sectionsById != null) && (sectionsById.size() > 1) && (loadState == LoadStatus.SUCCESS))
            {
                final LatLng center = mapboxMap.getCameraPosition().target;
                final Point location = Point.fromLngLat(center.getLongitude(), center.getLatitude());
                // Check calculation is necessary
                final Polygon polygon = polygonsByZone.get(currentSection.getZoneCode());
                // Nothing needs to change while the camera centre is still inside the current
                // section's polygon, which skips the nearest-section search on most camera moves.
                if (TurfJoins.inside(location, polygon))
                    return;
                // Find minimal distance
                double min = 9.0e9;
                Section section = null;
                for (Map.Entry<String, Polygon> entry : polygonsByZone.entrySet())
                {
                    double distance = GeometryUtil.minDistanceToPolygon(location, entry.getValue());
                    if (distance < min)
                    {
                        section = sectionsById.get(entry.getKey());
                        // A distance of zero means the centre lies inside that polygon, and no
                        // other section can be closer, so the search stops early.
                        if (distance == 0.0) // inside
                            break;
                        min = distance;
                    }
                }
                // Also change level
                boolean levelChange = true;
                // The same level number is kept when moving into another section. If that section
                // has no such number, the previous level object stays current and no level change
                // is reported.
                Level level = levelIndex.get(section.getZoneCode()).get(currentLevel.getLevel());
                if (level == null)
                {
                    levelChange = false;
                    level = currentLevel;
                }
                // The section and level are stored before refreshLevelSelection and the listeners
                // run, so all of them see the new values.
                currentSection = section;
                currentLevel = level;
                // Also refresh which Level to display.
                refreshLevelSelection();
                if (sectionInViewListener != null)
                    sectionInViewListener.onSectionInViewChange(section);
                if (levelChange && (levelChangeListener != null))
                    levelChangeListener.onLevelChange(currentLevel.getLevel());
            }
        }
    };

    private final LocationEngine.EngineCallback engineCallback = new LocationEngine.EngineCallback()
    {
        @Override
        public void onInitializationDone(boolean success)
        {
        }

        @Override
        public void onResetWiFiNeeded()
        {
            Resources res = LocaleHelper.getResources(getContext());
            Snackbar.make(mapView, res.getString(R.string.cpn_reset_wifi), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onLocationUpdated(VenueLocation location)
        {
            // Location updates are moved to the main thread before updateLocation touches the map
            // or the views.
            AndroidSchedulers.mainThread().scheduleDirect(() -> CustomMapFragment.this.updateLocation(location));
        }
    };

    private final View.OnClickListener buttonClickListener;

    private final MapboxMap.OnMoveListener moveListener;

    private final MapboxMap.OnMapClickListener mapClickHandler;

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
}
