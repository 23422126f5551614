package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Tenant;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CustomMapFragment extends Fragment {

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("CustomMapFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // MapView needs onCreate before its other lifecycle calls. The fragment's start, resume,
        // pause, stop, save-state and destroy-view callbacks forward to it in the same order.
        mapView.onCreate(savedInstanceState);
    }

    private static class TranslatableTriple {
        Translatable name;
        Translatable address;
        Translatable via;
    }

    /**
     * Linear interpolation between two points, for use as an animator evaluator. Fraction 0.25
     * from (0,0) to (4,8) gives (1,2). Longitude is interpolated directly, without wrapping at
     * ±180.
     */
    private static class PointEvaluator implements TypeEvaluator<Point> {

        @Override
        public Point evaluate(float fraction, Point start, Point end) {
            double lngDiff = end.longitude() - start.longitude();
            double latDiff = end.latitude() - start.latitude();

            return Point.fromLngLat(start.longitude() + lngDiff * fraction, start.latitude() + latDiff * fraction);
        }
    }

    /**
     * Shared empty collection, used to clear a source.
     */
    static private final FeatureCollection EMPTY_FEATURES
            = FeatureCollection.fromFeatures(new Feature[] { });

    ViewGroup container;

    private int cameraZoomMode = 1;
    private ImageButton locateButton;
    private CustomSpinner levelSpinner;
    private TextView titleView;
    private MapView mapView;
    private View buttonsContainer;
    private Button actionButton;
    private ViewGroup infoPanel;
    private StyleUpdater arrivalChecker;

    private DataApi dataApi;
    private DataLoadCallback dataLoadCallback;
    private LocationEngine locationEngine;

    private float densityScale;

    private TextView distanceView;

    private TextView footerText;
    private TextView destinationText;
    private TextView destinationLabel;
    private TextView destinationNameText;
    private TextView floorView;
    private TextView instructionView;
    private TextView distanceLabel;

    private enum LoadStatus {
        NOT_STARTED,
        ONGOING,
        SUCCESS,
        FAILED
    }

    private boolean dataLoaded = false;
    private LoadStatus loadState = LoadStatus.NOT_STARTED;

    /**
     * Receives data-load results for one view generation, given by requestVersion.
     */
    private class DataLoadCallback implements DataApi.DataUpdateCallback {

        final int requestVersion;

        DataLoadCallback(int reqVersion) { this.requestVersion = reqVersion; }

        @Override
        public void onFinished() {
            // Handed to the main thread so that dataLoaded and the view state are only changed
            // there.
            AndroidSchedulers.mainThread().scheduleDirect(this::loadIfCurrent);
        }

        @Override
        public void onProgress(int percentage) {

        }

        @Override
        public void onFailed() {
            AndroidSchedulers.mainThread().scheduleDirect(this::failIfCurrent);
        }

        /**
         * Callbacks made for an earlier view hold an older cameraZoomMode value, because
         * onCreateView increments it before registering each new callback. Such late results are
         * dropped here, so they cannot mark data as loaded for the current view.
         */
        private void loadIfCurrent() {
            if (this.requestVersion != cameraZoomMode) return;
            dataLoaded = true;
            startIfReady();
        }

        /**
         * Same generation check as loadIfCurrent: a failure reported to a callback from an earlier
         * view must not fail the current one.
         */
        private void failIfCurrent() {
            if (this.requestVersion != cameraZoomMode) return;
            failInitialization();
        }
    }

    private LevelAdapter levelAdapter = null;
    private boolean firstLocationUpdate = true;
    private VenueLocation currentLocation = null;

    private LatLngBounds bounds = null;
    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;
    private MarkerViewManager markerViewManager = null;
    private MarkerView markerView = null;

    private OnMapInitializationDoneListener mapInitListener = null;
    private OnSectionInViewChangeListener sectionInViewListener = null;

    private OnLevelChangeListener levelChangeListener = null;
    private OnPoiClickListener poiClickListener = null;
    private OnMapClickListener mapClickListener = null;
    private OnAutoFollowStateChangeListener autoFollowListener = null;

    private NavigationDemonstrationCallback demonstrationCallback = null;
    private NavigationCallback navigationCallback = null;

    /**
     * Gets whether the location permission has been granted.
     *
     * @return true if the location permission has been granted, false otherwise
     */
    public boolean isLocationPermissionGranted() {
        return locationEngine.isLocationPermissionGranted();
    }

    private int autoFollowMode = -1;
    private boolean compassEnabled = false;
    private boolean tiltEnabled = true;
    private boolean rotateEnabled = true;

    private boolean zoomEnabled = true;

    private boolean scrollEnabled = true;


    private int compassGravity = Gravity.BOTTOM | Gravity.START;

    private boolean zoneLabelEnabled = true;

    /**
     * Gets whether the zone label is enabled
     * @return true is zone label is enabled, false otherwise
     */
    public boolean isZoneLabelEnabled() {return zoneLabelEnabled;}


    private boolean buttonVisible = true;

    /**
     * Gets whether locate button is enabled
     * @return true is locate button is enabled, false otherwise
     */
    public boolean isToggleLocationButtonEnabled() {return buttonVisible;}

    private int displayPoiFormat = 2;
    private String poiTextAnchor = "top";

    private int layerVariant = -1;
    private String mapboxStreetStyleUrl = null;

    private boolean showEmptyUnit = false;

    /**
     * Returns whether the empty unit is shown in the map
     * @return true if it is displayed, false otherwise
     */
    public boolean isShowEmptyUnitInMap() {return showEmptyUnit;}


    private int symbolIconIgnorePlacement = -1;
    private int symbolIconAllowOverlap = -1;
    private Expression symbolIconSizeExpression = null;
    private Expression symbolIconOffsetExpression = null;
    private int symbolTextIgnorePlacement = -1;
    private int symbolTextAllowOverlap = -1;
    private Expression symbolTextOffsetExpression = null;
    private int navigationLineBackgroundColor = -1;
    private int navigationLineForegroundColor = -1;
    private Expression navigationLineBackgroundWidthExpression = null;
    private Expression navigationLineForegroundWidthExpression = null;
    private Expression navigationInstructionTextSizeExpression = null;
    private int navigationInstructionOverlayStyle = -1;

    private Expression fontSizeExpression = null;

    private Expression emptyUnitExpression;
    private Expression textOffsetExpression;
    private Expression defaultSymbolIconSizeExpression;
    private Expression iconOffsetExpression;


    private boolean autoFollow = false;
    private boolean followOnResume = false;

    /**
     * Gets whether the map should be realigned regarding the user heading when it shifts to auto-follow mode
     * @return true if a realignment is done when it shifts to auto-follow mode, false otherwise
     */
    public boolean isRealignUserHeadingWhenAutoFollow() {return followOnResume;}


    private int animationDuration = 500;

    /**
     * Sets the duration of the animation when auto-following
     * @param durationMsec the duration of the animation when auto-following in msec
     */
    public void setAutoFollowAnimationDurationMsec(int durationMsec) {
        // Negative durations are clamped to 0.
        animationDuration = Math.max(durationMsec, 0);
    }

    double reachDestinationThresholdMeter = Double.NaN;
    private double distanceTriggerNavigationUpdateMeter = Double.NaN;

    private int subViewTextColor = -1;
    private int subViewBackgroundColor = -1;

    boolean navigationBannerEnabled = true;
    private boolean arrivedDestinationEnabled = true;

    /**
     * Gets whether the navigation banner is enabled.
     * @return true if activated, false otherwise
     */
    public boolean isNavigationBannerEnabled() { return navigationBannerEnabled; }

    private int regainFollowDuringNavigationPeriodMsec = 7000;


    private boolean allowMapClickDuringNavigation = false;

    /**
     * Sets whether map clicks are handled while a navigation is ongoing
     * @param enabled true to handle map clicks during navigation, false otherwise
     */
    public void setAllowMapClickDuringNavigation(boolean enabled) {
        allowMapClickDuringNavigation = enabled;
    }

    private boolean autoCenterEnabled = true;

    /**
     * Guards pendingRequests, which onDestroyView drains under this lock.
     */
    private final Object queueLock = new Object();
    private final LinkedList<NavigationRequest> pendingRequests = new LinkedList<>();

    private NavigationMode navigationMode = NavigationMode.None;

    private Object demonstrationOrigin = null;
    
    Object destinationObject = null /*Poi | Tenant | VenueLocation | String */;
    private VenueLocation destinationLocation = null;
    private boolean isNearPath = false;

    private List<NavigationPath> navigationPaths = null;

    private AtomicReference<NavigationRoute> routeRef = null;

    private AtomicReference<LinkedList<PendingAction>> animatedLines = null;
    private MapOverlayHelper compassEngine;


    private List<String> addedImageNames = new ArrayList<>();

    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }

    private FeatureCollection customMarkers = FeatureCollection.fromFeatures(new ArrayList<>());

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    private enum NavigationMode {
        None,
        Demonstration,
        FromCurLocBegin,
        FromCurLocContinue,
    }

    private enum RequestState {
        Waiting,
        Discarded,
    }

    /**
     * Gets whether the navigation is ongoing
     * @return true if navigation (demonstration or guidance) is ongoing, false otherwise
     */
    public boolean isNavigationOngoing() {
        // True for demonstrations as well as guidance.
        return !Objects.equals(navigationMode, NavigationMode.None);
    }

    /**
     * Gets whether rotation gestures are enabled on the map.
     * @return Returns true if the gesture is enabled and false if disabled
     */
    public boolean isRotateGestureEnabled() { return  rotateEnabled; }

    /**
     * Gets whether scrolling is enabled on the map.
     * @return Returns true if the gesture is enabled and false if disabled
     */
    public boolean isScrollGestureEnabled() {return scrollEnabled;}

    /**
     * Gets whether tilt gestures are enabled on the map.
     * @return Returns true if the gesture is enabled and false if disabled
     */
    public boolean isTiltGestureEnabled() {return tiltEnabled;}

    /**
     * Gets whether zoom gestures are enabled on the map.
     * @return Returns true if the gesture is enabled and false if disabled
     */
    public boolean isZoomGestureEnabled() {return zoomEnabled;}


    /**
     * Starts a navigation from current location to destination
     *
     * @param destination destination for navigation. Type can be Poi, Tenant, VenueLocation, NodeInPath or String.
     * @param information options passed along with the navigation request
     */
    public void navigateFromCurrentLocation(Object destination, Map<String, Object> information) {
        // Only one navigation may run at a time, and the caller must cancel the ongoing one first.
        // A null destination fails every instanceof test and so also throws ClassCastException.
        if (!Objects.equals(navigationMode, NavigationMode.None)) {
            throw new RuntimeException("You need to cancel ongoing navigation first");
        }
        else if (!(destination instanceof Poi) &&
                !(destination instanceof Tenant) &&
                !(destination instanceof VenueLocation) &&
                !(destination instanceof NodeInPath) &&
                !(destination instanceof String)) {
            throw new ClassCastException("Unsupported type of destination");
        }

        // The origin is null because the route starts from the current location.
        startNavigationRequest(null, destination, NavigationMode.FromCurLocBegin, new DataApi.NavigationOptions(information));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("CustomMapFragment", "onCreate");
        super.onCreate(savedInstanceState);
        Mapbox.getInstance(this.getActivity(), getString(R.string.cpn_mapbox_api_key));
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        densityScale = displayMetrics.density;

        Resources resources = getResources();

        // -1, null and NaN in these fields mean "not set". Resource defaults fill only unset
        // fields, so values already assigned before onCreate are kept.
        if (layerVariant == -1) {
            layerVariant = resources.getBoolean(R.bool.cpn_mapview_use_2d)? 0 : 1;
        }
        if (TextUtils.isEmpty(mapboxStreetStyleUrl)) {
            mapboxStreetStyleUrl = resources.getString(R.string.cpn_mapbox_streetstyle);
        }

        if (symbolIconIgnorePlacement == -1) {
            symbolIconIgnorePlacement = resources.getBoolean(R.bool.cpn_symbol_layer_icon_ignore_placement)? 1 : 0;
        }
        if (symbolIconAllowOverlap == -1) {
            symbolIconAllowOverlap = resources.getBoolean(R.bool.cpn_symbol_layer_icon_allow_overlap)? 1 : 0;
        }
        if (symbolTextIgnorePlacement == -1) {
            symbolTextIgnorePlacement = resources.getBoolean(R.bool.cpn_symbol_layer_text_ignore_placement)? 1 : 0;
        }
        if (symbolTextAllowOverlap == -1) {
            symbolTextAllowOverlap = resources.getBoolean(R.bool.cpn_symbol_layer_text_allow_overlap)? 1 : 0;
        }


        // The resource defaults are parsed every time, even when an override is already set, so
        // they stay available as the defaults.
        textOffsetExpression = Expression.Converter.convert(resources.getString(R.string.cpn_text_offset_expression));
        if (symbolTextOffsetExpression == null) {
            symbolTextOffsetExpression = textOffsetExpression;
        }

        // Binds "screenDensity" to the display density so the resource expression can scale by it.
        // On a display with density 2.0, the variable reads 2.0.
        defaultSymbolIconSizeExpression = Expression.let(Expression.literal("screenDensity"), Expression.literal(densityScale),
                Expression.Converter.convert(resources.getString(R.string.cpn_icon_size_expression)));
        if (symbolIconSizeExpression == null) {
            symbolIconSizeExpression = defaultSymbolIconSizeExpression;
        }

        iconOffsetExpression = Expression.Converter.convert(resources.getString(R.string.cpn_icon_offset_expression));
        if (symbolIconOffsetExpression == null) {
            symbolIconOffsetExpression = iconOffsetExpression;
        }

        if (navigationLineBackgroundWidthExpression == null) {
            navigationLineBackgroundWidthExpression = expressionFromResource(R.string.cpn_navigation_line_background_width_expression);
        }
        if (navigationLineForegroundWidthExpression == null) {
            navigationLineForegroundWidthExpression = expressionFromResource(R.string.cpn_navigation_line_foreground_width_expression);
        }

        // The first matching flag wins: the next-step button gives 3, otherwise up-down text gives
        // 1, otherwise 2.
        if (navigationInstructionOverlayStyle == -1) {
            if (resources.getBoolean(R.bool.cpn_next_step_btn_on_map)) {
                navigationInstructionOverlayStyle = 3;
            }
            else if (resources.getBoolean(R.bool.cpn_use_updown_navigation_instruction_text)) {
                navigationInstructionOverlayStyle = 1;
            }
            else {
                navigationInstructionOverlayStyle = 2;
            }
        }

        if (navigationInstructionTextSizeExpression == null) {
            navigationInstructionTextSizeExpression = expressionFromResource(R.string.cpn_navigation_instruction_text_size_expression);
        }

        if (fontSizeExpression == null) {
            fontSizeExpression = expressionFromResource(R.string.cpn_navigation_instruction_next_step_image_size_expression);
        }

        if (Double.isNaN(reachDestinationThresholdMeter)) {
            reachDestinationThresholdMeter = resources.getInteger(R.integer.cpn_reach_destination_threshold_meter);
        }

        if (Double.isNaN(distanceTriggerNavigationUpdateMeter)) {
            distanceTriggerNavigationUpdateMeter = resources.getInteger(R.integer.cpn_distance_trigger_renavigate_meter);
        }

        // Fragment arguments are read after the resource defaults. An argument such as
        // reachDestinationThresholdMeter therefore overrides both the resource value and any
        // earlier assignment.
        Bundle configuration = getArguments();

        if (configuration.containsKey("reachDestinationThresholdMeter")) {
            reachDestinationThresholdMeter = configuration.getDouble("reachDestinationThresholdMeter");
        }

        if (configuration.containsKey("displayPoiFormat")) {
            displayPoiFormat = configuration.getInt("displayPoiFormat");
        }
        if (configuration.containsKey("poiTextAnchor")) {
            poiTextAnchor = configuration.getString("poiTextAnchor");
        }


        // autoFollowMode stays -1 when neither an earlier assignment nor the focusOnBlueDotAtStart
        // argument sets it. The default of true passed to getBoolean never takes effect, because
        // the key is checked first.
        if (autoFollowMode == -1) {
            if (configuration.containsKey("focusOnBlueDotAtStart")) {
                autoFollowMode = configuration.getBoolean("focusOnBlueDotAtStart", true)? 1 : 0;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("CustomMapFragment", "onCreateView");
        // The fragment instance can outlive its view, so navigation state is reset on every view
        // creation. The new AtomicReferences leave anything held by an old view behind.
        firstLocationUpdate = true;
        currentLocation = null;
        demonstrationOrigin = null;
        destinationObject = null;
        destinationLocation = null;
        isNearPath = false;
        navigationPaths = null;
        routeRef = new AtomicReference<>();
        animatedLines = new AtomicReference<>();

        mapboxMap = null;
        mapStyle = null;
        compassEngine = new MapOverlayHelper(getContext());

        View result = inflater.inflate(R.layout.mapfragment, container, false);

        this.arrivalChecker = new StyleUpdater(this, result);

        locateButton = result.findViewById(R.id.btnToggleLocation);

        locateButton.setOnClickListener(this::toggleAutoFollow);

        levelSpinner = result.findViewById(R.id.spinnerLevel);
        levelAdapter = new LevelAdapter(getContext());
        levelSpinner.setAdapter(levelAdapter);

        titleView = result.findViewById(R.id.txtZone);
        mapView = result.findViewById(R.id.mapView);

        infoPanel = result.findViewById(R.id.navigationFrameBottomBand);
        actionButton = result.findViewById(R.id.btnEndNavigation);

        this.container = result.findViewById(R.id.navigationFrameTopBand);
        distanceView = result.findViewById(R.id.txtNavigationFrom);
        footerText = result.findViewById(R.id.txtNavigationOriginName);
        destinationText = result.findViewById(R.id.txtNavigationOriginAddress);
        destinationLabel = result.findViewById(R.id.txtNavigationTo);

        destinationNameText = result.findViewById(R.id.txtNavigationTxtDestinationName);
        floorView = result.findViewById(R.id.txtNavigationDestinationAddress);
        distanceLabel = result.findViewById(R.id.txtNavDistanceToDestination);

        buttonsContainer = result.findViewById(R.id.linlayoutLocateAndLevelButtons);
        instructionView = result.findViewById(R.id.textview_instructions);

        Bundle configuration = getArguments();

        Resources resources = getResources();

        if (subViewTextColor == -1) {
            subViewTextColor = resources.getColor(R.color.cpn_default_view_text_color);
        }
        if (subViewBackgroundColor == -1) {
            subViewBackgroundColor = resources.getColor(R.color.cpn_default_view_background);
        }
        if (navigationLineBackgroundColor == -1) {
            navigationLineBackgroundColor = resources.getColor(R.color.cpn_navigation_lines_background);
        }
        if (navigationLineForegroundColor == -1) {
            navigationLineForegroundColor = resources.getColor(R.color.cpn_navigation_lines_foreground);
        }

        if (configuration.containsKey("defaultViewTextColor")) {
            subViewTextColor = configuration.getInt("defaultViewTextColor");
        }

        if (configuration.containsKey("defaultViewBackgroundColor")) {
            subViewBackgroundColor = configuration.getInt("defaultViewBackgroundColor");
        }

        if (configuration.containsKey("navigationLineBackgroundColor")) {
            navigationLineBackgroundColor = configuration.getInt("navigationLineBackgroundColor");
        }
        if (configuration.containsKey("navigationLineForegroundColor")) {
            navigationLineForegroundColor = configuration.getInt("navigationLineForegroundColor");
        }

        // Only the background line width is replaced; the foreground width expression keeps its
        // value.
        if (configuration.containsKey("navigationLineWidth")) {
            navigationLineBackgroundWidthExpression = Expression.literal(configuration.getFloat("navigationLineWidth"));
        }
        // Runs after the colour overrides above so the updater gets the final colours.
        this.arrivalChecker.setColors(subViewTextColor, subViewBackgroundColor);


        titleView.setTextColor(subViewTextColor);
        titleView.setBackgroundColor(subViewBackgroundColor);

        locateButton.getDrawable().setTint(subViewTextColor);
        locateButton.getBackground().setTint(subViewBackgroundColor);

        levelSpinner.getBackground().setTint(subViewBackgroundColor);
        levelSpinner.getPopupBackground().setTint(subViewBackgroundColor);


        // All overlays start hidden. The map is INVISIBLE rather than GONE, so it still takes its
        // layout size.
        titleView.setVisibility(View.GONE);
        buttonsContainer.setVisibility(View.GONE);
        this.container.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        mapView.setVisibility(View.INVISIBLE);

        // setupMap receives the map asynchronously, once MapView has it.
        mapView.getMapAsync(this::setupMap);

        if (SDK.getCurrentConfig() != null) {
            // Each view with a config gets a new generation number. DataLoadCallback compares
            // against it, so only the callback registered just below can finish or fail loading.
            cameraZoomMode++;
            dataLoaded = false;
            SDK sdk = SDK.getInstance();
            dataApi = sdk.getDataApi();
            locationEngine = sdk.getLocationEngine();

            loadState = LoadStatus.ONGOING;
            firstLocationUpdate = true;

            dataLoadCallback = new DataLoadCallback(cameraZoomMode);
            dataApi.addDataUpdateCallback(dataLoadCallback);

            requestPermissionIfNeeded();
        }

        // Paired with removeStyler and unregisterPreferenceChangeListener in onDestroyView.
        SDK.addStyler(mapChromeStyler);
        LocaleHelper.registerPreferenceChangeListener(getContext(), preferenceChangeListener);
        return result;
    }

    @Override
    public void onDestroy() {
        Log.d("CustomMapFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d("CustomMapFragment", "onDestroyView");
        super.onDestroyView();

        // The MapView belongs to the view, so it is destroyed here rather than in onDestroy.
        mapView.onDestroy();
        SDK.removeStyler(mapChromeStyler);
        arrivalChecker.setEnabled(false);

        if (dataApi != null) {
            dataApi.aggregateReport(true);
            dataApi.removeDataUpdateCallback(dataLoadCallback);
        }
        if (locationEngine != null) {
            locationEngine.removeEngineStatusCallback(engineCallback);
        }

        // Listeners are cleared so that nothing calls back to the host after its view is gone.
        poiClickListener = null;
        mapClickListener = null;
        demonstrationCallback = null;
        navigationCallback = null;
        mapInitListener = null;
        sectionInViewListener = null;
        levelChangeListener = null;
        autoFollowListener = null;

        // Each queued request is marked Discarded as it leaves the queue, under the same lock that
        // guards the queue.
        synchronized (queueLock) {
            while(pendingRequests.size() != 0) {
                NavigationRequest req = pendingRequests.pollLast();
                req.state = RequestState.Discarded;
            }
        }
        loadState = LoadStatus.NOT_STARTED;
        disposeTimer();
        scheduleRefresh(true);
        LocaleHelper.unregisterPreferenceChangeListener(getContext(), preferenceChangeListener);
    }

    @Override
    public void onPause() {
        Log.d("CustomMapFragment", "onPause");
        super.onPause();
        mapView.onPause();

        if (locationEngine != null) {
            locationEngine.removeEngineStatusCallback(engineCallback);
        }
    }

    @Override
    public void onResume() {
        Log.d("CustomMapFragment", "onResume");
        super.onResume();
        mapView.onResume();

        // Re-attaches the engine callback that onPause removes, delayed by 300 ms after resume.
        AndroidSchedulers.mainThread().scheduleDirect(this::addEngineCallback, 300, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d("CustomMapFragment", "onStart");
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        Log.d("CustomMapFragment", "onStop");
        super.onStop();
        mapView.onStop();
    }

    public interface OnAutoFollowStateChangeListener {
        void onAutoFollowChange(boolean newState);
    }

    public void removeCurrentPoiMarker() {
        setCurrentPoiMarker((PoiMarkerInfo)null);
    }

    public boolean removeCustomMarker(int image_id) {
        boolean result = false;
        // Only the first feature with this image_id is removed. The source is set again only when
        // a feature was actually removed.
        for (Iterator<Feature> it = customMarkers.features().iterator(); it.hasNext(); ) {
            Feature marker = it.next();
            if (marker.getNumberProperty("image_id").intValue() == image_id) {
                it.remove();
                result = true;
                break;
            }
        }
        if (result) {
            setSourceData("customer-markers-source", customMarkers);
        }
        return result;
    }

    public void removeHighlight() {
        setSourceData("highlight-source", EMPTY_FEATURES);
    }

    /**
     * Removes image from map
     * @param imageId id of the image to remove
     * @return if image was removed
     */
    public boolean removeImage(String imageId) {
        // Returns false, changing nothing, when the style is not ready or the id was never
        // recorded in addedImageNames.
        if (!this.isStyleReady() || TextUtils.isEmpty(imageId) || !addedImageNames.contains(imageId)) return false;
        addedImageNames.remove(imageId);
        mapStyle.removeImage(imageId);
        return true;
    }

    public void removeMarker() {
        this.removeFeatureById(1, true);
    }

    public void removeMarkerView() {
        if (this.markerView != null) {
            this.markerViewManager.removeMarker(this.markerView);
        }
    }

    public void requestLocationPermission() {
        if (getActivity() == null) return;
        LocationEngine.requestLocationPermission(getActivity(), 100);
    }

    public void setAllGestureEnable(boolean allGestureEnable) {
        this.setZoomGestureEnabled(allGestureEnable);
        this.setRotateGestureEnabled(allGestureEnable);
        this.setScrollGestureEnabled(allGestureEnable);
        this.setTiltGestureEnabled(allGestureEnable);
    }

    public void setArrivedDestinationEnabled(boolean arrivedDestinationEnabled) {
        this.arrivedDestinationEnabled = arrivedDestinationEnabled;
    }

    public void setAutoFollowState(boolean state) {
        // Returns early when the state is unchanged, so the listener fires only on a real change.
        if (state == autoFollow) return;
        autoFollow = state;
        if (autoFollowListener != null) {
            autoFollowListener.onAutoFollowChange(autoFollow);
        }
        if (autoFollow) {
            // While following, the text and background tints are swapped to mark the button as
            // active, and the camera is updated.
            locateButton.getDrawable().setTint(subViewBackgroundColor);
            locateButton.getBackground().setTint(subViewTextColor);
            updateCamera(false, true);
        }
        else {
            locateButton.getDrawable().setTint(subViewTextColor);
            locateButton.getBackground().setTint(subViewBackgroundColor);
        }
    }


    /**
     * Sets whether the map automatically moves the camera to the focus
     * @param automaticallyMoveCameraToFocus if set to true, automatically move the camera to the focus; otherwise set to false
     */
    public void setAutomaticallyMoveCameraToFocus(boolean automaticallyMoveCameraToFocus) {
        autoCenterEnabled = automaticallyMoveCameraToFocus;
    }



    /**
     *
     * @param enabled is compass display enabled.
     */
    public void setCompassEnabled(boolean enabled) {
        // When the map is not ready yet, only the field changes.
        if (enabled == compassEnabled) return;
        compassEnabled = enabled;
        if (mapboxMap != null) {
            mapboxMap.getUiSettings().setCompassEnabled(compassEnabled);
        }
    }

    /**
     * update the gravity of the compass position
     * @param gravity Gravity constant (i.e. android.view.Gravity.END | android.view.Gravity.BOTTOM) describing
     *                the compass view position.
     */
    public void setCompassGravity(int gravity) {
        // When the map is not ready yet, only the field changes.
        if (gravity == compassGravity) return;
        compassGravity = gravity;
        if (mapboxMap != null) {
            mapboxMap.getUiSettings().setCompassGravity(compassGravity);
        }

    }

    /**
     * Controls the format of POI display
     * @param format POI display format; one of 1, 2 or 3
     */
    public void setDisplayPoiFormat(int format) {
        // Values outside 1–3 are logged and ignored. An unchanged format skips the rebuild.
        if (!Arrays.asList(1, 2, 3).contains(format)) {
            Log.e("CustomMapFragment", "The input format is not accepted for setDisplayPoiFormat");
            return;
        }
        if (displayPoiFormat == format) {
            return;
        }
        displayPoiFormat = format;
        // The label expression is rebuilt before the selected level is shown again.
        emptyUnitExpression = buildLabelExpression();
        showSelectedLevel();
    }
}
