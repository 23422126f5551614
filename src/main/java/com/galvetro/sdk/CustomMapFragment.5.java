package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.location.CompassEngine;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.turf.TurfMeasurement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static com.mapbox.mapboxsdk.style.expressions.Expression.all;
import static com.mapbox.mapboxsdk.style.expressions.Expression.any;
import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.expressions.Expression.in;
import static com.mapbox.mapboxsdk.style.expressions.Expression.literal;
import static com.mapbox.mapboxsdk.style.expressions.Expression.match;
import static com.mapbox.mapboxsdk.style.expressions.Expression.neq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.not;
import static com.mapbox.mapboxsdk.style.expressions.Expression.step;
import static com.mapbox.mapboxsdk.style.expressions.Expression.stop;
import static com.mapbox.mapboxsdk.style.expressions.Expression.zoom;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize;

public class CustomMapFragment extends Fragment {
    private static final String TAG = "CustomMapFragment";

    /* Important MapboxMap objects to track map states */
    private MapView mapView;    // Map view
    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;

    /* Other objects, constants, and helper variables */
    private boolean dataLoaded = false;
    /**
     * This is one shared empty collection, used to clear sources.
     */
    private static final FeatureCollection EMPTY_FEATURES = FeatureCollection.fromFeatures(new Feature[] {});

    private enum LoadStatus {NOT_STARTED, ONGOING, SUCCESS, FAILED}      /** Enumeration of states corresponding to data loading */

    private LoadStatus loadState = LoadStatus.NOT_STARTED;      /** Set default status as "load not started" */

    /**
     * Each load request captures this value, and callbacks carrying an older value are ignored.
     */
    private int loadVersion = 1;    // Record number of data update requests made, in order to determine validity of DataApi callback

    //data api to load campus data
    private DataApi dataApi;

    //location engine providing the device position
    private LocationEngine locationEngine;

    private OnMapInitializationDoneListener mapInitListener = null;     /** Listener to mark completion of map and data loading */

    /**
     * Callback to be called when map and data initialization is done.
     */
    public interface OnMapInitializationDoneListener {
        /**
         * Called when map and data initialized successfully.
         */
        void onSuccess();

        /**
         * Called when map or data initialization failed.
         */
        void onFailed();
    }

    //level spinner to select level
    private LevelAdapter levelAdapter = null;
    private CustomSpinner levelSpinner;

    //currently selected section and level
    private Section currentSection = null;
    private Level currentLevel = null;

    //categories drawn on the walkway layer
    private static final String[] WALKWAY_CATEGORIES = {"walkway", "walkway.outdoor", "footbridge",
            "opentobelow", "lobby", "elevator.lobby", "playground", "parking", "garden", "outdoor.terrace", "square"};

    /** Set of expressions for dynamic symbol text offset */
    private Expression textOffsetExpression;
    private Expression emptyUnitExpression;
    ViewGroup container;

    //views of the fragment
    private ImageButton imageButton;
    private TextView titleView;
    private TextView distanceView;
    private TextView footerText;
    private TextView destinationText;
    private TextView destinationLabel;
    private TextView destinationNameText;
    private TextView floorView;
    private TextView extraInfoView;
    private Button actionButton;
    private TextView messageView;

    /** Map configuration entries */
    private boolean zoomEnabled = true;
    private double minZoom = Double.NaN;
    private double maxZoom = Double.NaN;
    private double minimumZoomToShowText = 0;
    private double minimumZoomToShowIcon = 0;

    //marker image for points of interest
    private Drawable markerDrawable = null;
    //text anchor of PoI labels
    private String poiTextAnchor = "top";

    // concrete symbols layer attributes
    private int symbolIconIgnorePlacement = -1;
    private int symbolIconAllowOverlap = -1;
    private Expression symbolIconSizeExpression = null;
    private Expression symbolIconOffsetExpression = null;

    private int symbolTextIgnorePlacement = -1;
    private int symbolTextAllowOverlap = -1;
    private Expression symbolTextOffsetExpression = null;
    private Expression symbolTextSizeExpression = null;

    // other layers: note this does not include attributes from the default style
    private int navigationLineBackgroundColor = -1;
    private int navigationLineForegroundColor = -1;
    private Expression navigationLineBackgroundWidthExpression = null;
    private Expression navigationLineForegroundWidthExpression = null;

    //text size for the text modes
    private Expression navigationInstructionTextSizeExpression = null;
    //color for render mode
    private int navigationInstructionTextColor = Color.RED;
    // default navigation instruction overlay
    private int navigationInstructionOverlayStyle = -1;

    //icon name for icon mode
    private String nextStepIconName = null;
    //icon size for icon mode
    private Expression fontSizeExpression = null;

    //dynamic location
    private LocationComponent locationComponent;

    //my current location request permission
    private boolean permissionRequested = false;

    //animation duration
    private int animationDuration = 500;

    private double distanceTriggerNavigationUpdateMeter = Double.NaN;

    //navigation state
    private NavigationMode navigationMode = NavigationMode.None;
    private Object demonstrationOrigin = null;
    private Translatable demoOrigin = null;
    private Translatable demoDestination = null;
    Object destinationObject = null;
    Translatable currentTranslatable = null;
    private Translatable currentSecondary = null;
    private NodeInPath originNode = null;
    private VenueLocation destinationLocation = null;
    private boolean isNearPath = false;
    private List<NavigationPath> navigationPaths = null;
    private AtomicReference<NavigationRoute> routeRef = null;
    private AtomicReference<LinkedList<PendingAction>> animatedLines = null;
    private Disposable animationSubscription = null;
    private ClickedPoiHolder clickedPoiHolder = null;
    private ArrivalChecker arrivalChecker;

    public void setZoomGestureEnabled(boolean zoomEnabled) {
        // An unchanged value returns early, so the map setting is not rewritten.
        if (zoomEnabled == this.zoomEnabled) {
            return;  // No changes
        }
        this.zoomEnabled = zoomEnabled;
        if (mapboxMap != null) {
            mapboxMap.getUiSettings().setZoomGesturesEnabled(this.zoomEnabled);
        }

    }
    /**
     * Each bound is validated on its own first, and then min must not exceed max. Equal bounds are
     * accepted and fix the zoom to one value. An invalid pair changes nothing.
     */
    public void setZoomRange(double minZoom, double maxZoom) {
        // Check valid range
        String invalidMessage = validateRange2(minZoom, "minZoom");
        if (invalidMessage != null) {
            Log.e(TAG, invalidMessage);
            return;
        }
        invalidMessage = validateRange2(maxZoom, "maxZoom");
        if (invalidMessage != null) {
            Log.e(TAG, invalidMessage);
            return;
        }
        if (minZoom > maxZoom) {
            Log.e(TAG, "minZoom must not be larger than maxZoom");
            return;
        }

        // The range is stored even when the map is not ready yet.
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;

        if (mapboxMap != null) {
            mapboxMap.setMinZoomPreference(minZoom);
            mapboxMap.setMaxZoomPreference(this.maxZoom);
        }
    }
    /** Applies the level filter and the configured styles to the map layers */
    @SuppressLint("MissingPermission")
    private void showLevel(int level) {
        // Layers and filters are applied only after a successful load. Earlier calls are dropped,
        // not queued.
        if (loadState != LoadStatus.SUCCESS) {
            return;
        }
        Expression levelFilter = eq(get("level"), literal(level));
        setLayerFilter("levelbase-layer", all(levelFilter, eq(Expression.get("type"), Expression.literal("level"))));
        // A non-"level" feature goes to walkway-layer when its category is in WALKWAY_CATEGORIES
        // or below_path is 1. full-layer uses the negation of both tests, so each such feature is
        // drawn by exactly one of the two layers.
        setLayerFilter("walkway-layer", all(levelFilter, neq(Expression.get("type"), Expression.literal("level")),
                any(in(Expression.get("category"), Expression.literal(WALKWAY_CATEGORIES)), eq(Expression.get("below_path"), Expression.literal(1)))));
        setLayerFilter("full-layer", all(levelFilter, neq(get("type"), literal("level")),
                all(not(in(get("category"), literal(WALKWAY_CATEGORIES))), neq(get("below_path"), literal(1)))));
        Layer layer;
        layer = getLayer("poi-clickable-layer");

        setLayerFilter(layer, levelFilter);
        // Every match below keys on icon_format: "icon_text" features take the first value, and
        // all others take the configured one. For example, an icon_text feature gets a zero icon
        // offset and a "top" text anchor whatever the settings are.
        setLayerProperties(layer,
                iconSize(symbolIconSizeExpression),
                iconAllowOverlap(symbolIconAllowOverlap == 1),
                iconIgnorePlacement(symbolIconIgnorePlacement == 1),
                iconAnchor(match(get("icon_format"), literal("icon_text"), literal("center"), literal("center"))),
                iconOffset(match(get("icon_format"), literal("icon_text"), literal(new float[]{0f, 0f}), symbolIconOffsetExpression)),
                iconOpacity(step(zoom(), literal(0), stop(literal(minimumZoomToShowIcon), literal(1)))),
                textSize(symbolTextSizeExpression),
                textAllowOverlap(symbolTextAllowOverlap == 1),
                textIgnorePlacement(symbolTextIgnorePlacement == 1),
                textField(emptyUnitExpression),
                textAnchor(match(get("icon_format"), literal("icon_text"), literal("top"), literal(poiTextAnchor))),
                textOffset(match(get("icon_format"), literal("icon_text"), textOffsetExpression, symbolTextOffsetExpression)),
                textOpacity(step(zoom(), literal(0), stop(literal(minimumZoomToShowText), literal(1))))
        );

        layer = getLayer("nav-line-layer");
        setLayerFilter(layer, levelFilter);
        setLayerProperties(layer,
                lineColor(navigationLineBackgroundColor),
                lineWidth(navigationLineBackgroundWidthExpression));
        // This layer gets no level filter, because prepareAnimatedLines fills its source only with
        // lines of one level.
        layer = getLayer("animated-line-layer");
        setLayerProperties(layer,
                lineColor(navigationLineForegroundColor),
                lineWidth(navigationLineForegroundWidthExpression));
        layer = getLayer("navigation-instruction-layer");
        setLayerFilter(layer, levelFilter);
        // The default -1 matches no case and leaves the style's own instruction properties
        // untouched. 0 blanks both text and icon, 1 and 2 draw the feature's "text" property, and
        // 3 draws an icon.
        switch (navigationInstructionOverlayStyle) {
            case 0:
                setLayerProperties(layer,
                        // override undesired properties
                        textField(""),
                        iconImage("")
                );
                break;
            case 1: // Render mode implementation
            case 2:
                setLayerProperties(layer,
                        textField(get("text")),
                        iconImage(""),
                        textColor(Expression.color(navigationInstructionTextColor)),
                        textSize(navigationInstructionTextSizeExpression)
                );
                break;
            case 3: // Icon mode implementation
                setLayerProperties(layer,
                        // override undesired properties
                        textField(""),
                        iconImage(TextUtils.isEmpty(nextStepIconName) ? // reset nextStepIconName to default if not valid
                                "next-step-image" :
                                nextStepIconName),
                        iconSize(fontSizeExpression)
                );
                break;
            default:
                break;
        }
        setLayerFilter("highlight-poi-layer", levelFilter);
        setLayerFilter("markers-style-layer", levelFilter);
        setLayerFilter("custom-markers-style-layer", levelFilter);
        setLayerFilter("auto-navigation-layer", levelFilter);
        // arrivalChecker must be set before the first successful showLevel.
        arrivalChecker.onLevelChanged(level);
    }

    private static class PointEvaluator implements TypeEvaluator<Point> {

        @Override
        public Point evaluate(float fraction,
                              Point startValue,
                              Point endValue) {

            // This is linear interpolation in longitude and latitude. Fraction 0.25 from (0, 0) to
            // (4, 8) gives (1, 2).
            double x = startValue.longitude() +
                    fraction * (endValue.longitude() - startValue.longitude());

            double y = startValue.latitude() +
                    fraction * (endValue.latitude() - startValue.latitude());

            return Point.fromLngLat(x, y);
        }
    }

    /**
     * prepare the animated line source by initializing an animated list
     *
     * @param level level of animation
     */
    private void prepareAnimatedLines(int level) {
        NavigationRoute route = routeRef.get();
        if (route == null) {
            return;
        }

        // Disposing the previous timer first stops it from animating the old list. Its doOnDispose
        // also clears animated-line-source.
        disposeTimer();
        LinkedList<PendingAction> pendingActionList = new LinkedList<>();
        List<Feature> lineList = route.lineFeatures.features();
        for (Feature feature : lineList) {
            // Every line feature must carry a numeric "level" property. Features on other levels
            // are skipped.
            if (feature.getNumberProperty("level").intValue() != level) {
                continue;
            }
            LineString lineString = (LineString) feature.geometry();
            PendingAction action = new PendingAction();
            // The line is sampled once per metre up to the rounded length. 12.4 m rounds to 12 and
            // gives points at 0..11 m, while 12.6 m gives 13 points. A line shorter than 0.5 m
            // yields no points and is skipped below.
            double totalLength = TurfMeasurement.length(lineString, "meters");
            long roundLength = Math.round(totalLength);
            action.points = new ArrayList<>();
            for (double i = 0.0; i < roundLength; i += 1.0) {
                action.points.add(TurfMeasurement.along(lineString, i, "meters"));
            }
            if (action.points.size() == 0) {
                continue;
            }
            action.currentIndex = 0;
            action.drawnPoints = new ArrayList<>();
            pendingActionList.add(action);
        }

        // When no lines are on this level, no timer is started and animatedLines is cleared.
        if (pendingActionList.size() == 0) {
            animatedLines.set(null);
            return;
        }
        animatedLines.set(pendingActionList);
        // The 100 ms ticks are handled on the main thread, where the map source is updated.
        // Disposing the subscription empties the animated line.
        animationSubscription = Observable.interval(100L, TimeUnit.MILLISECONDS).timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(this::addAnimatedLineSource)
                .subscribe(this::animateLines);
    }

    /**
     * Request my current location permissions
     */
    private void requestPermissionIfNeeded() {
        if (permissionRequested) {
            return;
        }
        if (!isLocationPermissionGranted()) {
            // The flag is set before asking, so later calls never prompt again, even after a
            // denial.
            permissionRequested = true;
            requestLocationPermission();
        }
    }

    // loads the icons of a level in the background and applies them on the main thread
    private void loadLevelAsync(int level) {
        // Icons are loaded on the io scheduler, and updateImages runs on the main thread, where
        // the map style is touched.
        Observable.fromCallable(() -> {
            return loadCategoryIcons(level);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(levelIcons -> {
                    updateImages(level, levelIcons);
                });
    }

    /**
     * Style loading and data loading can finish in either order. Whichever finishes last passes
     * all three checks and calls finishLoading, and the other call returns early.
     */
    private void startIfReady() {
        if (loadState != LoadStatus.ONGOING) {
            return;
        }
        if (mapStyle == null || dataApi == null) {
            return;
        }
        if (!dataLoaded) {
            return;
        }
        finishLoading(loadVersion);
    }

    /**
     * Called when the initialization is failed.
     */
    private void failInitialization() {
        // Only an ONGOING load can fail, and the state flips to FAILED before notifying, so
        // onFailed runs at most once per attempt and never after SUCCESS.
        if (loadState != LoadStatus.ONGOING) {
            return;
        }
        loadState = LoadStatus.FAILED;
        if (mapInitListener != null) {
            mapInitListener.onFailed();
        }
    }

    //define the callback to load data
    private class DataLoadCallback implements DataApi.DataUpdateCallback {
        final int requestVersion;

        DataLoadCallback(int requestVersion) {
            this.requestVersion = requestVersion;
        }

        @Override
        public void onProgress(int p) {
        }

        private void failIfCurrent() {
            // The version check runs on the main thread, after the hop from onFailed, so a failure
            // from a request replaced by a newer one (loadVersion moved on) is ignored and cannot
            // fail the current load.
            if (requestVersion != loadVersion) {
                return;
            }
            failInitialization();
        }

        @Override
        public void onFailed() {
            AndroidSchedulers.mainThread().scheduleDirect(this::failIfCurrent);
        }

        private void loadIfCurrent() {
            // Same staleness rule as failIfCurrent: only the callback whose requestVersion still
            // equals loadVersion may mark data as loaded.
            if (requestVersion != loadVersion) {
                return;
            }
            dataLoaded = true;
            startIfReady();
        }

        @Override
        public void onFinished() {
            AndroidSchedulers.mainThread().scheduleDirect(this::loadIfCurrent);
        }
    }

    /**
     * Returns the last heading of the compass engine, or NaN if none is available.
     */
    private float getCompassHeading() {
        // Callers must test the result with Float.isNaN, because NaN never compares equal to
        // anything.
        if (locationComponent == null) {
            return Float.NaN;
        }

        CompassEngine engine = locationComponent.getCompassEngine();
        if (engine == null) {
            return Float.NaN;
        }

        return engine.getLastHeading();
    }

    private void addEngineCallback() {
        // The status callback is registered only after a successful load, with location
        // permission, and while the fragment is resumed.
        if (loadState != LoadStatus.SUCCESS || !isLocationPermissionGranted() || !isResumed()) {
            return;
        }
        if (locationEngine != null) {
            locationEngine.addEngineStatusCallback(engineStatusCallback);
        }
    }

    /** Clears the animated line source */
    private void addAnimatedLineSource() throws Exception {
        setSourceData("animated-line-source", EMPTY_FEATURES);
    }

    private void zoomToCurrentLocation() {
        // The zoom level 19 is fixed, and the camera goes to the clicked PoI holder's location.
        Double zoom = 19d;
        goToPosition(clickedPoiHolder.getLocation(), zoom, null, null, null);
    }

    private void refreshLevelSelection() {
        // Without a section the title is cleared, not left showing the previous one.
        if (currentSection == null) {
            titleView.setText("");
        } else {
            String title = LocaleHelper.getName(getContext(), currentSection.getName());
            titleView.setText(title);
        }
        levelAdapter.notifyDataSetChanged();
    }

    private void showSelectedLevel() {
        if (currentLevel == null) {
            // With no level selected, nothing is applied.
            return;
        }
        showLevel(currentLevel.getLevel());
    }

    /**
     * Called to reset navigation layers, stop animation timers, and hide navigation panel
     */
    private void resetNavigation() {
        // Stopping the animation and timer together with clearing routeRef and animatedLines keeps
        // a pending tick from redrawing a line once the sources are emptied. routeRef,
        // animatedLines and arrivalChecker must already be set.
        setPanelVisible(false);
        removeFeatureById(2, true);
        stopAnimation();
        navigationMode = NavigationMode.None;
        demonstrationOrigin = null;
        destinationObject = null;
        originNode = null;
        destinationLocation = null;
        isNearPath = false;
        navigationPaths = null;
        routeRef.set(null);
        animatedLines.set(null);
        setSourceData("nav-line-source", EMPTY_FEATURES);
        setSourceData("navigation-instruction-source", EMPTY_FEATURES);
        disposeTimer();
        scheduleRefresh(true);
        arrivalChecker.reset();
    }

    /**
     * Fill correct information in the bottom navigation panel (from data model)
     */
    private void updateNavigationLabels() {
        // The fragment must be attached here, because getContext() is dereferenced.
        Context appContext = getContext().getApplicationContext();
        Resources resource = LocaleHelper.getResources(getContext());
        //begin with the labels for origin and destination location
        distanceView.setText(resource.getText(R.string.cpn_navigation_origin_label));
        destinationLabel.setText(resource.getText(R.string.cpn_navigation_destination_label));

        //populate the origin location accordingly
        if (navigationMode == NavigationMode.FromCurLocBegin ||
                navigationMode == NavigationMode.FromCurLocContinue) {
            footerText.setText(resource.getString(R.string.cpn_my_current_location));
            destinationText.setText("");
        } else if (navigationMode == NavigationMode.Demonstration) {
            footerText.setText(LocaleHelper.getName(appContext, demoOrigin));
            destinationText.setText(LocaleHelper.getName(appContext, demoDestination));
        }

        //populate the bottom panel with labels for selecting the destination point
        if (destinationObject != null) {
            String name = LocaleHelper.getName(appContext, currentTranslatable);
            destinationNameText.setText(name);

            String address = LocaleHelper.getName(appContext, currentSecondary);
            floorView.setText(address);
        }

        // Update the action button
        actionButton.setText(resource.getString(R.string.cpn_end_navigation));
        arrivalChecker.onNavigationUpdated();
    }

    /**
     * show route on map based on data model (navigationpaths object)
     * NavigationPaths object is an array of paths
     */
    private void showRoute() {
        // apply the lines onto navigation layers
        NavigationRoute route = buildNavigationFeatures(navigationPaths);

        // The route is stored before the sources are filled so that prepareAnimatedLines reads
        // this route.
        routeRef.set(route);
        setSourceData("nav-line-source", route.lineFeatures);
        setSourceData("navigation-instruction-source", route.instructionFeatures);
    }

    private void addMarkerImages() {
        Resources resources = getResources();
        // The marker drawable is created only if none was set, so a drawable assigned earlier is
        // kept. It is reused on every call.
        if (markerDrawable == null) {
            markerDrawable = getResources().getDrawable(R.drawable.cpn_ic_poimarker, null);
        }
        // These image names must match the ones the layers reference, such as "next-step-image" in
        // showLevel.
        mapStyle.addImage("marker-image", markerDrawable);
        mapStyle.addImage("highlight-image", resources.getDrawable(R.drawable.bg_circle, null));
        mapStyle.addImage("next-step-image", resources.getDrawable(R.drawable.next_step, null));
        Drawable autoNavDrawable = resources.getDrawable(R.drawable.bg_auto_nav_dot, null);
        mapStyle.addImage("auto-navigation-layer", autoNavDrawable);
    }

    private static class TranslatableTriple {
        Translatable name, address, via;
    }

    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        /**
         * A new request starts as Waiting.
         */
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }

    private enum RequestState {Waiting, Discarded}

    private enum NavigationMode {None, Demonstration, FromCurLocBegin, FromCurLocContinue}
}
