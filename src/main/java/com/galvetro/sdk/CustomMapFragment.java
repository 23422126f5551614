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
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.galvetro.sdk.data.db.realm.Tenant;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mapbox.android.gestures.MoveGestureDetector;
import java.util.Collections;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.mapbox.mapboxsdk.Mapbox;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.location.CompassEngine;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.turf.TurfMeasurement;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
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
import com.galvetro.sdk.data.db.realm.Info;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import static com.mapbox.mapboxsdk.style.expressions.Expression.color;
import static com.mapbox.mapboxsdk.style.expressions.Expression.has;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillAntialias;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionBase;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionHeight;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineDasharray;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.symbolSortKey;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textHaloColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textHaloWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textTransform;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.galvetro.sdk.data.db.realm.Bounding;
import com.mapbox.mapboxsdk.maps.UiSettings;
import java.io.File;
import android.content.DialogInterface;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.Source;
import io.reactivex.schedulers.Timed;
import android.location.Location;
import android.util.JsonReader;
import android.util.TypedValue;
import androidx.annotation.DimenRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.galvetro.sdk.data.model.Instruction;
import com.mapbox.mapboxsdk.style.expressions.Expression.Interpolator;
import com.mapbox.mapboxsdk.style.expressions.Expression.Stop;
import java.io.StringReader;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.speech.tts.UtteranceProgressListener;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;

/**
 * Most public setters only store a value until loadState reaches SUCCESS; the map-facing ones then
 * reapply it through showSelectedLevel, applyColors, applyLayoutGravity or the MapboxMap UI
 * settings.
 */
public class CustomMapFragment extends Fragment
{
    /**
     * Keys of the arguments bundle. onCreate, onCreateView, initCamera and applyMapSettings look
     * these keys up by the same literal strings rather than through the constants, so renaming a
     * constant's value changes what callers must put in the bundle without changing what is read.
     */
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
    /**
     * Its value matches the field name keepNavigationFromCurrentLocationWhenError read from
     * DataApi.NavigationOptions in runFromLocation and onNavigationFromLocationResult, where it
     * lets guidance go on without an origin node or a path.
     */
    public static final String NAV_OPTION_KEEP_NAVIGATION_FROM_CURRENT_LOCATION_WHEN_ERROR = "keepNavigationFromCurrentLocationWhenError";

    // display mode values for POI
    public static final int POI_DISPLAY_ID_ONLY = 1;
    /**
     * Values accepted by setDisplayPoiFormat (1 to 3) and read by buildLabelExpression: name only
     * is the default, id only shows the POI area_name, and both join name and area_name with a
     * line break.
     */
    public static final int POI_DISPLAY_NAME_ONLY = 2;
    public static final int POI_DISPLAY_ID_AND_NAME = 3;

    /**
     * Chooses whether instruction texts built in buildNavigationFeatures end in Level.getName (0)
     * or Level.getShortName (1).
     */
    public static final int NAVIGATION_INSTRUCTION_LEVEL_LONG_NAME = 0;
    public static final int NAVIGATION_INSTRUCTION_LEVEL_SHORT_NAME = 1;

    /**
     * Overlay styles switched on in showLevel: NONE blanks text and icon, TEXT_UPDOWN and
     * TEXT_GOTO show the "text" property, which buildNavigationFeatures fills with up/down verbs
     * or a single go-to verb, and NEXT_STEP_BUTTON shows an icon instead of text.
     */
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_NONE = 0;
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN = 1;
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_TEXT_GOTO = 2;
    public static final int NAVIGATION_INSTRUCTION_OVERLAY_NEXT_STEP_BUTTON = 3;


    /**
     * Log tag used by addCustomMarker; the other log calls use TAG or the same literal.
     */
    private final static String CLASS_NAME = "CustomMapFragment";

    /**
     * Ids of the two fill layers holding venue features. showLevel splits features between them by
     * category, and the map click handler and addHighlight query them for the feature under a
     * screen point.
     */
    final static String FULL_LAYER = "full-layer";
    final static String WALKWAY_LAYER = "walkway-layer";

    /**
     * Source of the highlighted shop feature; addHighlight writes one feature into it and
     * removeHighlight writes EMPTY_FEATURES.
     */
    final static String HIGHLIGHT_SOURCE = "highlight-source";
    final static String CUSTOMER_MARKERS_SOURCE = "customer-markers-source";

    /**
     * Has the same value as the id of the source that holds the venue GeoJSON in addMapLayers.
     */
    final private static String TENANT_LOCATION_SOURCE_ID = "origin-geojson-source";

    private static final String TAG = "CustomMapFragment";
    /**
     * Source behind markers-style-layer; it carries markersCollection, whose features are told
     * apart by image_id, 1 for the clicked or added marker and 2 for the navigation destination.
     */
    private static final String MARKERS_SOURCE_ID = "markers-source";
    /**
     * Bounds checked by validateRange for every tilt value, whether it comes from a setter, a
     * resource or initCamera.
     */
    private static final float MIN_TILT = 0.0F;
    private static final float MAX_TILT = 60.0F;

  /**
   * Defines initialization status reporting mechanism for {@link #setOnMapInitializationDoneListener(OnMapInitializationDoneListener)}
   */
  public interface OnMapInitializationDoneListener {
    /**
     * Define what happens if initialization failed
     */
    void onFailed();

    /**
     * Define what happens if initialization succeeded
     */
    void onSuccess();
  }

  /**
   * Defines the navigation callback for {@link #setNavigationFromCurrentLocationCallback(NavigationCallback)}
   */
  public interface NavigationCallback {
    /**
     * Define what happens when the testing user arrives at the destination
     */
    void onArrive();

    /**
     * Define what happens when navigation ends
     */
    void onEnd();

    /**
     * Define what happens when navigation failed
     */
    void onFailed();

    /**
     * Define what happens when navigation reports progress
     */
    void onProgress(double finished_distance, boolean nearDestination, boolean destinationReachable);

    /**
     * Define what to do when navigation starts
     */
    void onStart(Object pointMoveView);
  }

  /**
   * Defines the callback for {@link #setNavigationDemonstrationCallback(NavigationDemonstrationCallback)}
   */
  public interface NavigationDemonstrationCallback {
    /**
     * Define what happens when navigation demonstration finished
     */
    void onEnd();

    /**
     * Define what happens when navigation demonstration failed
     */
    void onFailed();

    /**
     * Define what happens when navigation demonstration starts
     */
    void onStart(Object pointMoveView, Object simulator);
  }

  /**
   * Fired from cameraMoveListener when the camera centre leaves the current zone polygon, and from
   * setLevelInMap when the zone code changes.
   */
  public interface OnSectionInViewChangeListener {
    /**
     * Callback event when the map detects that the camera center is moving to another zone
     *
     * @param section   The Section instance that the map center is right on it
     */
    void onSectionInViewChange(Section section);
  }

  /**
   * cameraMoveListener fires this only when the newly entered zone has a Level with the same
   * number; setLevelInMap fires it whenever the chosen Level's code differs from the previous one.
   */
  public interface OnLevelChangeListener {
    /**
     * Callback event when the map detects that the camera center is moving to another level,
     * no matter it is within the same zone or from another zone.
     *
     * @param level          The level number that the map is going to show
     */
    void onLevelChange(int level);
  }

  /**
   * setClickedPoi calls onPoiClick only for selections that wrap a Poi, and onPoiUnclick only when
   * the selection being cleared wrapped a Poi, so plain location markers trigger neither.
   */
  public interface OnPoiClickListener {
    /**
     * Defines what to do when user selects a POI
     *
     * @param poi The instance of the POI that has been selected.
     */
    void onPoiClick(Poi poi);

    /**
     * Defines what to do when a selected POI loses the focus
     */
    void onPoiUnclick();
  }

  /**
   * Outside navigation, returning true stops the fragment from selecting the POI itself; during
   * navigation the returned value is passed back to Mapbox and no selection happens either way.
   */
  public interface OnMapClickListener {
    /**
     * Define what to do when user clicks on the map
     * @param candidateLocation    A location related to the click
     * @param clickedPoi           A POI that has been clicked; it is nullable
     * @return true if developers want to consume the click event, false otherwise
     */
    boolean onMapClick(VenueLocation candidateLocation, Poi clickedPoi);
  }

  /**
   * Defines a position callback for {@link #setOnLocationUpdatedListener(OnLocationUpdatedListener)}
   */
  public interface OnLocationUpdatedListener {
    /**
     * Define what to do when system processes a new location update for the testing user.
     * @param venueLocation new location of the testing user
     */
    void onLocationUpdated(VenueLocation venueLocation);
  }

  /**
   * Defines auto-follow listener for {@link #setOnAutoFollowStateChangeListener(OnAutoFollowStateChangeListener)}
   */
  public interface OnAutoFollowStateChangeListener {
    /**
     * Defines what happens when the auto-follow mode of the map is changed
     * @param autoFollow &emsp; the new auto-follow state
     */
    void onAutoFollowChange(boolean autoFollow);
  }


    /**
     * Lifecycle of one data load: onCreateView or a reset sets ONGOING, finishLoading sets
     * SUCCESS, failInitialization sets FAILED only from ONGOING, and onDestroyView returns to
     * NOT_STARTED. Many handlers and setters check for SUCCESS before touching the map or the
     * views.
     */
    private enum LoadStatus
    {
        NOT_STARTED,
        ONGOING,
        SUCCESS,
        FAILED
    }

    /**
     * Linear interpolation of longitude and latitude in degrees, used by the demonstration
     * ValueAnimator to move the dot along one segment.
     */
    private static class PointEvaluator implements TypeEvaluator<Point>
    {
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue)
        {
            // Example: fraction 0.25 from (lng 10, lat 20) to (lng 14, lat 28) gives lng 11 and
            // lat 22.
            double lng = startValue.longitude() + ((endValue.longitude() - startValue.longitude()) * fraction);
            double lat = startValue.latitude() + ((endValue.latitude() - startValue.latitude()) * fraction);
            return Point.fromLngLat(lng, lat);
        }
    }
    /**
     * One queued routing job; runDemonstration or runFromLocation reads it on a computation
     * thread, and its result handler passes it to dequeueIfDiscarded on the main thread.
     */
    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        /**
         * Written under queueLock by enqueueNavigation, endNavigation and onDestroyView, and read
         * under the same lock by dequeueIfDiscarded.
         */
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }

  /**
   * FromCurLocBegin is the first route of a guidance, which sets the destination and shows the
   * panel; FromCurLocContinue is a reroute enqueued by updateNavigationProgress that reuses
   * destinationNode and only replaces the path and distance.
   */
  private enum NavigationMode {
    None,
    Demonstration,
    FromCurLocBegin,
    FromCurLocContinue
  }

    /**
     * A request marked Discarded still runs its routing, but its result is dropped by
     * dequeueIfDiscarded.
     */
    private enum RequestState {
        Waiting,
        Discarded,
    }

    /**
     * Display strings for an origin or destination built by buildDisplayInfo from a Poi, Tenant,
     * VenueLocation or NodeInPath.
     */
    private static class TranslatableTriple {
        Translatable name;
        Translatable address;
        Translatable via;
    }

    /**
     * Spinner adapter over the levels of currentSection's zone, taken from levelsByZone, which
     * loadSectionsAndLevels sorts from highest to lowest level number.
     */
    private class LevelAdapter extends ArrayAdapter<Level> {

        /**
         * Resource id 0 because both view methods inflate their own layouts.
         */
        public LevelAdapter(@NonNull Context ctx) {
            super(ctx, 0);
        }

        /**
         * Reports no rows until loadSectionsAndLevels and initCamera have filled levelsByZone and
         * currentSection.
         */
        @Override
        public int getCount() {
            if (currentSection == null || levelsByZone == null) return 0;
            return levelsByZone.get(currentSection.getZoneCode()).size();
        }

        /**
         * Each dropdown row carries its Level as the view tag and routes taps to
         * buttonClickListener, so level changes go through onLevelItemSelected rather than through
         * the spinner's own selection.
         */
        @NonNull
        @Override
        public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            if (view == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, null);
            TextView mTextView = view.findViewById(android.R.id.text1);
            mTextView.setTextColor(subViewTextColor);
            Level l = null;
            // Positions past the end of the zone's list leave l null, which gives an empty row
            // with a null tag that onLevelItemSelected ignores.
            if (currentSection != null && levelsByZone != null) {
                List<Level> list = levelsByZone.get(currentSection.getZoneCode());
                if (position < list.size())
                    l = list.get(position);
            }
            mTextView.setText(l == null ? ""
                    : LocaleHelper.getName(getContext(), l.getShortName()));
            // Read back by onLevelItemSelected to learn which level was tapped.
            view.setTag(l);
            view.setOnClickListener(buttonClickListener);
            return view;
        }

        /**
         * The closed spinner always shows currentLevel, whatever position it is asked for, because
         * selection is kept in currentLevel rather than in the spinner.
         */
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_selected_item, parent, false);
            }
            TextView mTextView = convertView.findViewById(android.R.id.text1);
            mTextView.setTextColor(subViewTextColor);
            mTextView.setText(currentLevel == null ? ""
                    : LocaleHelper.getName(getContext(), currentLevel.getShortName()));
            return convertView;
        }
    }

    /**
     * Selected-marker holder wrapping either a Poi or a bare VenueLocation; the other field is
     * always null.
     */
    private static class PoiMarkerInfo {
        final Poi               poi;
        final VenueLocation     location;
        PoiMarkerInfo(Poi poi) {
            this.poi = poi;
            this.location = null;
        }
        PoiMarkerInfo(VenueLocation venueLocation) {
            this.location = venueLocation;
            this.poi = null;
        }
        LatLng      getLatLng() {
            if (poi != null)    return poi.getLatLng();
            if (location != null)   return location.getLatLng();
            return null;
        }
        /**
         * Level comes from the Poi first, then from the location.
         */
        Integer      getLevel() {
            if (poi != null)    return poi.getLevel();
            if (location != null)   return location.level;
            // Sentinel returned only when neither field is set; no real level is expected to match
            // it in the markers filter.
            return -100000;
        }
        VenueLocation   getVenueLocation() {
            if (poi != null)    return poi.getVenueLocation();
            else    return location;
        }
        /**
         * Returns an empty string for location-only holders and for POIs without a code;
         * setClickedPoi treats two empty codes as different selections.
         */
        String    getCode() {
            String code = "";
            if (poi != null)    code = (poi.getCode() != null) ? poi.getCode() : "";
            return code;
        }
    }

    /**
     * Shared empty collection written to sources to clear them.
     */
    private static final FeatureCollection EMPTY_FEATURES = FeatureCollection.fromFeatures(new Feature[] {});
    /**
     * Dash and gap lengths for the animated line, in units of line width: short dashes with wide
     * gaps, drawn with round caps.
     */
    private static final Float[] LINE_DASH_PATTERN = new Float[] {0.2f, 3f};
    /**
     * Categories that showLevel sends to WALKWAY_LAYER, which is stacked below the route lines;
     * every other non-level feature goes to FULL_LAYER, stacked above them.
     */
    private static final String[] WALKWAY_CATEGORIES = new String[] {"walkway", "walkway.outdoor", "footbridge", "opentobelow", "lobby", "elevator.lobby",
            "playground", "parking", "garden", "outdoor.terrace", "square"};

    //dynamic location
    private LocationComponent locationComponent;
    /**
     * Compass source given to the location component in setupLocationComponent and released in
     * onDestroyView; getCompassHeading reads it back through the component.
     */
    private MapOverlayHelper compassEngine;
    /**
     * Animator of the current demonstration segment; animateAutoNavigation and stopAnimation
     * cancel it before replacing or clearing it.
     */
    private ValueAnimator animator;

    /** object that build the audio for navigation */
    private PathInstructionVoice instructionVoice;
    /**
     * textField expression for POI labels, rebuilt by buildLabelExpression whenever the language,
     * displayPoiFormat or showEmptyUnit changes, and applied by showLevel.
     */
    private Expression emptyUnitExpression;
    /**
     * Created in onCreateView from this fragment and the root view; it decides the arrival radius
     * through isWithinArrivalRadius and is told about level changes, added layers, navigation
     * updates, colours and resets.
     */
    private StyleUpdater arrivalChecker;

    /** Set of expressions for dynamic symbol text offset */
    private Expression textOffsetExpression;
    /**
     * Toggles auto-follow; setAutoFollowState and applyColors swap its drawable and background
     * tints while following is on.
     */
    private ImageButton locateButton;
    /**
     * Default icon size: the resource expression evaluated with the variable screenDensity bound
     * to densityScale; setSymbolIconSizeExpression(null) restores it.
     */
    private Expression defaultSymbolIconSizeExpression;
    private CustomSpinner levelSpinner;
    /**
     * Default icon offset loaded from resources in onCreate; unlike the text offset it is not
     * restored by passing null to the setter.
     */
    private Expression iconOffsetExpression;


    // views
    private TextView titleView;
    /**
     * Default text size, set in addMapLayers from the GeoJSON's font_expression or a resource
     * string; it stays null until then.
     */
    private Expression defaultSymbolTextSizeExpression;

    /* Important MapboxMap objects to track map states */
    private MapView mapView;    // Map view

    /**
     * Navigation banner at the top; setPanelVisible shows it together with infoPanel.
     */
    ViewGroup topBand;

    private TextView originLabel;
    private TextView originNameText;
    private TextView originAddressText;
    private TextView destinationLabel;
    /**
     * Display density read in onCreate and bound to screenDensity in the default icon size
     * expression.
     */
    private float densityScale;
    private TextView destinationNameText;
    private TextView destinationAddressText;
    private TextView distanceLabel;
    private ViewGroup infoPanel;
    private Button actionButton;
    private View buttonsContainer;
    private TextView instructionView;
    /**
     * Load generation counter. Each new load raises it and hands the new value to a fresh
     * DataLoadCallback and to loadIconsAsync, so results tagged with an older value are ignored.
     */
    private int loadGeneration = 1;

    /* Other objects, constants, and helper variables */
    private boolean dataLoaded = false;
  /**
   * Keyed by zone code, filled by loadSectionsAndLevels.
   */
  private Map<String, Section> sectionsById = new HashMap<>();
    /**
     * One polygon per zone code: the section's Polygon bounding when it parses, otherwise the
     * rectangle built from its WSEN values. Used for zone detection and camera centring.
     */
    private Map<String, Polygon> polygonsByZone = new HashMap<>();
    /**
     * Levels per zone code, sorted from highest to lowest level number by compareLevels.
     */
    private Map<String, List<Level>> levelsByZone = new HashMap<>();
  /**
   * Zone code to level number to Level, the lookup used by findLevel, setLevelInMap,
   * cameraMoveListener and buildNavigationFeatures.
   */
  Map<String, Map<Integer, Level>> levelIndex = new HashMap<>();
    /**
     * Union of every section's WSEN rectangle; applyMapSettings limits the camera target to it and
     * initCamera uses its centre as a last-resort position.
     */
    private LatLngBounds bounds = null;
    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;
    /**
     * Ids recorded by addSource and addLayer so that a reset removes only what this fragment added
     * to the style.
     */
    private final List<String> addedSourceIds = new ArrayList<>();
    private final List<String> addedLayerIds = new ArrayList<>();
    /**
     * Created only when the cpn_enable_marker_view resource is true; setMarkerView returns early
     * otherwise.
     */
    private MarkerViewManager markerViewManager = null;
    private MarkerView markerView = null;
    /**
     * Names of the category and POI icons added by the last updateImages, removed from the style
     * on reset.
     */
    private List<String> imageIds = new ArrayList<>();

    /**
     * See LoadStatus; written only on the main thread.
     */
    private LoadStatus loadState = LoadStatus.NOT_STARTED;

    //currently selected section and level
    private Section currentSection = null;
    /**
     * Level shown on the map; it may belong to a zone other than currentSection when the new zone
     * lacks that level number.
     */
    private Level currentLevel = null;

    //level spinner to select level
    private LevelAdapter levelAdapter = null;

    //my current location request permission
    private boolean permissionRequested = false;
    /**
     * The first fix after a load enables the location component and, if autoFollowMode is 1,
     * starts auto-follow; later fixes only move the dot and camera.
     */
    private boolean firstLocationUpdate = true;
    /**
     * Last fix seen in onLocationUpdate; routing reads it from a computation thread when a request
     * starts.
     */
    private VenueLocation latestLocation = null;

    //data api to load campus data
    private DataApi dataApi;

    //location engine providing the device position
    private LocationEngine locationEngine;
    /**
     * Callback registered for the current load; reset and onDestroyView unregister it before a new
     * one replaces it.
     */
    private DataLoadCallback dataLoadCallback;

    /**
     * Cleared in onDestroyView together with the other listeners below, so nothing is called back
     * after the view is gone.
     */
    private OnMapInitializationDoneListener mapInitListener = null;

    private OnSectionInViewChangeListener sectionInViewListener = null;

    private OnLevelChangeListener levelChangeListener = null;

    /**
     * Notified from setClickedPoi only.
     */
    private OnPoiClickListener poiClickListener = null;

    private OnMapClickListener mapClickListener = null;

    private OnLocationUpdatedListener locationUpdatedListener = null;

    private OnAutoFollowStateChangeListener autoFollowListener = null;

    private NavigationDemonstrationCallback demonstrationCallback = null;

    private NavigationCallback navigationCallback = null;

    /**
     * -1 means unset, 1 focuses on the blue dot when the first fix arrives, 0 does not; onCreate
     * fills it from the focusOnBlueDotAtStart argument only while it is still -1.
     */
    private int autoFollowMode = -1;

    /**
     * -1 means unset, 0 draws flat fill layers and 1 draws extrusions; read only when addMapLayers
     * builds the layers.
     */
    private int layerVariant = -1;
    private String mapboxStreetStyleUrl = null;
    /**
     * NaN means not configured; applyMapSettings and initCamera fill these from arguments or
     * resources and reject values outside the allowed ranges.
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
    /**
     * Zoom at or above which POI labels and icons become opaque; showLevel turns each into a step
     * expression of opacity 0 below and 1 from the threshold.
     */
    private double minimumZoomToShowText = 0.0;
    private double minimumZoomToShowIcon = 0.0;
    private boolean compassEnabled = false;
    private boolean tiltEnabled = true;
    private boolean rotateEnabled = true;

    /** Map configuration entries */
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    /**
     * Stored and also pushed to the UI settings directly when the map exists.
     */
    private int compassGravity = GravityCompat.START | Gravity.BOTTOM;
    private boolean zoneLabelEnabled = true;
    private boolean buttonVisible = true;
    private boolean floorSelectorEnabled = true;
    private int buttonsGravity = GravityCompat.END | Gravity.TOP;
    private int zoneLabelGravity = GravityCompat.START | Gravity.TOP;

    //marker image for points of interest
    private Drawable markerDrawable = null;
    /**
     * Scale for the clicked and destination markers, the highlight icon and the auto-navigation
     * dot.
     */
    private float iconScale = 1.0f;
    /**
     * One of the POI_DISPLAY_ constants.
     */
    private int displayPoiFormat = POI_DISPLAY_NAME_ONLY;
    //text anchor of PoI labels
    private String poiTextAnchor = "top";
    /**
     * Applied to the POI symbol layer when addMapLayers builds it.
     */
    private String poiTextTransform = "none";
    /**
     * When true, buildLabelExpression also labels features whose poi type is unit.
     */
    private boolean showEmptyUnit = false;
  /**
   * Tri-state flags: -1 unset, then 0 or 1 filled from boolean resources in onCreate, so values
   * set through setters before onCreate survive.
   */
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
    /**
     * -1 means unset; onCreateView then takes the colour from resources or from the
     * navigationLineForegroundColor argument.
     */
    private int navigationLineForegroundColor = -1;
    private Expression navigationLineBackgroundWidthExpression = null;
    private Expression navigationLineForegroundWidthExpression = null;

    //text size for the text modes
    private Expression navigationInstructionTextSizeExpression = null;
    //color for render mode
    private int navigationInstructionTextColor = Color.RED;
    /**
     * -1 means unset; onCreate resolves it from two boolean resources, and the getter reports
     * TEXT_UPDOWN while it is still -1.
     */
    private int navigationInstructionOverlayStyle = -1;
    private int navigationInstructionLevelNameStyle = NAVIGATION_INSTRUCTION_LEVEL_LONG_NAME;

    //icon name for icon mode
    private String nextStepIconName = null;
    //icon size for icon mode
    private Expression nextStepIconSizeExpression = null;
    /**
     * Whether the camera follows the fix; any drag turns it off and the locate button or the
     * navigation refresh timer turns it back on.
     */
    private boolean autoFollow = false;
    /**
     * When following, whether the camera bearing is also turned to the compass heading on each fix
     * and each refresh tick.
     */
    private boolean followOnResume = false;
  /**
   * Camera animation length in ms for follow moves; 0 makes goToPosition jump without animation.
   */
  private int animationDuration = 500;
  double reachDestinationThresholdMeter = Double.NaN;
    /**
     * Distance the user must move from lastRoutedLocation before updateNavigationProgress enqueues
     * a reroute.
     */
    private double distanceTriggerNavigationUpdateMeter = Double.NaN;
    /**
     * Color.WHITE has the int value -1, the value onCreateView treats as unset, so this starting
     * value is replaced by the resource colour; the same holds for the background colour below.
     */
    private int subViewTextColor = Color.WHITE;
    private int subViewBackgroundColor = Color.WHITE;
    /**
     * When false, setPanelVisible keeps the banner and bottom panel hidden even during navigation.
     */
    boolean navigationBannerEnabled = true;
    private boolean arrivedDestinationEnabled = true;
  /**
   * Period of the refresh timer started by scheduleRefresh during guidance; each tick turns
   * auto-follow back on if the user left it. 0 starts no timer.
   */
  private int regainFollowDuringNavigationPeriodMsec = 7000;
    private boolean allowMapClickDuringNavigation = false;

    /** allow user to click on the map */
    private boolean mapClickEnabled = true;
    /**
     * Whether selecting a marker or starting a demonstration moves the camera to it.
     */
    private boolean autoCenterEnabled = true;

    /**
     * Guards pendingRequests and each request's state, which are touched from the main thread
     * only; the lock also covers the scheduling done inside enqueueNavigation and
     * dequeueIfDiscarded.
     */
    private final Object queueLock = new Object();

    // functions to help do stuff in background
    private final LinkedList<NavigationRequest> pendingRequests = new LinkedList<>();

    //navigation state
    private NavigationMode navigationMode = NavigationMode.None;
    /**
     * Resolved origin of a running demonstration, returned by
     * getOngoingNavigationDemonstrationInfo.
     */
    private Object demonstrationOrigin = null; // demonstration origin point

    private Translatable originName = null;
    private Translatable originAddress = null;
    /**
     * Resolved destination target of the running navigation, from DataApi.resolveEndpoint.
     */
    Object destinationObject = null;
    Translatable destinationName = null;
    private Translatable destinationAddress = null;
    /**
     * Path node of the destination; FromCurLocContinue reroutes aim at it without resolving the
     * destination again.
     */
    private NodeInPath destinationNode = null;
    private VenueLocation destinationLocation = null;
    /**
     * Options of the running navigation, passed again to each reroute.
     */
    DataApi.NavigationOptions navigationOptions = null;
    /**
     * Location used for the last route; updateNavigationProgress compares each fix with it to
     * decide on rerouting.
     */
    private VenueLocation lastRoutedLocation = null;
    /**
     * Whether the user was within the vicinity distance of the first path at the last reroute;
     * reported as the third argument of onProgress.
     */
    private boolean isNearPath = false;
    /**
     * Distance shown in the bottom panel; NaN or infinity blanks the label.
     */
    double distanceMeters = Double.NaN;
    private List<NavigationPath> navigationPaths = null;
    /**
     * Latest route features, read by prepareAnimatedLines to find the lines of one level.
     * Recreated in each onCreateView.
     */
    private AtomicReference<NavigationRoute> routeRef = null;
    /**
     * Lines being animated on the current level, swapped whole by prepareAnimatedLines and read by
     * animateLines on each tick.
     */
    private AtomicReference<LinkedList<PendingAction>> animatedLines = null;
    private Disposable animationSubscription = null;
    /**
     * Refresh timer of scheduleRefresh; disposing and nulling it stops the periodic regain of
     * auto-follow.
     */
    private Disposable refreshSubscription = null;
    /**
     * Current selection shown by marker id 1; null when nothing is selected.
     */
    private PoiMarkerInfo clickedPoiHolder = null;
    /**
     * Features of markers-source; edited in place by addMarker and removeFeatureById and then
     * pushed whole to the source.
     */
    private FeatureCollection markersCollection = FeatureCollection.fromFeatures(new ArrayList<>());

    private List<String> addedImageNames = new ArrayList<>();
    /**
     * Features of the custom markers source, edited in place and pushed whole on each change.
     */
    private FeatureCollection customMarkers = FeatureCollection.fromFeatures(new ArrayList<>());
    /**
     * Incremented before each use, so the first id returned by addCustomMarker is 2; these ids
     * live in customMarkers and do not collide with the marker ids of markersCollection.
     */
    private int customMarkerId = 1;
    /**
     * Index of the next voice instruction the demonstration has not spoken yet.
     */
    private int autoNavigationCount = 0;
    /**
     * Counter that gates the next demonstration segment: a finished segment adds 2 and a finished
     * spoken instruction adds 1, and the next segment starts once the count reaches 3.
     */
    private int stepProgress = 0;

    

    /**
     * DataApi callback tagged with the load generation it was created for; it reports back on the
     * main thread because the state it changes is only touched there.
     */
    private class DataLoadCallback implements DataApi.DataUpdateCallback
    {
        /**
         * Value of loadGeneration when this callback was created.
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
            // Posted to the main thread so loadIfCurrent runs in order with the style callback and
            // other map work.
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
            // loadGeneration is the load generation counter. Each reset
            // raises it by one and hands the new value to a fresh callback, so a finish or failure
            // from an earlier load compares unequal and is dropped.
            if (requestVersion != loadGeneration)
                    return;
            // Data is ready; startIfReady still waits for the style, and whichever of the two
            // arrives second triggers finishLoading.
            dataLoaded = true;
            startIfReady();
        }

        private void failIfCurrent()
        {
            if (requestVersion != loadGeneration)
                return;
            // Does nothing unless the load is still ONGOING.
            failInitialization();
        }
    }

    // Clears the map and reloads the data on the main thread
    private final SDK.ResetListener resetListener = new SDK.ResetListener()
    {
        // Tears down the current load and starts a new one on the SDK's current DataApi and
        // LocationEngine. Layers are removed before sources because a source in use by a layer
        // cannot be removed.
        private void reset()
        {
            // Navigation goes first so resetNavigation can still clear the route sources and
            // markers before they are removed.
            endNavigation();
            titleView.setVisibility(View.GONE);
            buttonsContainer.setVisibility(View.GONE);
            topBand.setVisibility(View.GONE);
            infoPanel.setVisibility(View.GONE);
            mapView.setVisibility(View.INVISIBLE);
            // Style objects are removed only when the style is fully loaded; otherwise the id
            // lists are kept.
            if (isStyleReady())
            {
                for (String layerId : addedLayerIds)
                    mapStyle.removeLayer(layerId);
                addedLayerIds.clear();
                for (String sourceId : addedSourceIds)
                    mapStyle.removeSource(sourceId);
                addedSourceIds.clear();
                for (String imageId : imageIds)
                    mapStyle.removeImage(imageId);
                // The four fixed images added by addMarkerImages, removed by name because imageIds
                // holds only the category and POI icons.
                mapStyle.removeImage("marker-image");
                mapStyle.removeImage("highlight-image");
                mapStyle.removeImage("next-step-image");
                mapStyle.removeImage("auto-navigation-layer");
            }
            // Unregisters the old callback before the fields are pointed at the SDK's current
            // objects.
            if (dataApi != null)
            {
                dataApi.aggregateReport(true);
                dataApi.removeDataUpdateCallback(dataLoadCallback);
            }
            if (locationEngine != null)
                locationEngine.removeEngineStatusCallback(engineCallback);
            // The next fix after reload again enables the location component and may start
            // auto-follow.
            firstLocationUpdate = true;
            latestLocation = null;
            demonstrationOrigin = null;
            destinationObject = null;
            destinationLocation = null;
            isNearPath = false;
            navigationPaths = null;
            // routeRef and animatedLines are created in onCreateView, so this runs only after a
            // view exists.
            routeRef.set(null);
            animatedLines.set(null);
            // Raising the generation before creating the new callback makes results of the old
            // load and of old icon loads compare unequal and get dropped.
            ++loadGeneration;
            dataLoaded = false;
            SDK instance = SDK.getInstance();
            dataApi = instance.getDataApi();
            locationEngine = instance.getLocationEngine();
            // Set before startLoading so startIfReady and failInitialization accept the new load.
            loadState = LoadStatus.ONGOING;
            // The new callback carries the new generation; finishLoading runs again once both data
            // and style are ready.
            dataLoadCallback = new DataLoadCallback(loadGeneration);
            dataApi.addDataUpdateCallback(dataLoadCallback);
            startLoading();
        }

        @Override
        public void onReset()
        {
            // Reset requests may come from any thread; the work is posted to the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(this::reset);
        }
    };

    /**
     * Switches currentSection to the zone under the camera centre when the centre leaves the
     * current zone, keeping the same level number where the new zone has it.
     */
    private final MapboxMap.OnCameraMoveListener cameraMoveListener = new MapboxMap.OnCameraMoveListener()
    {
        @Override
        public void onCameraMove()
        {
            // Zone switching only applies after load and with more than one section.
            if ((sectionsById != null) && (sectionsById.size() > 1) && (loadState == LoadStatus.SUCCESS))
            {
                final LatLng center = mapboxMap.getCameraPosition().target;
                final Point location = Point.fromLngLat(center.getLongitude(), center.getLatitude());
                // Check calculation is necessary
                final Polygon polygon = polygonsByZone.get(currentSection.getZoneCode());
                // Still inside the current zone's polygon, so nothing changes.
                if (TurfJoins.inside(location, polygon))
                    return;
                // Find minimal distance
                double min = 9.0e9;
                // Nearest zone by GeometryUtil.minDistanceToPolygon; a distance of 0 is taken as
                // inside and ends the search at once.
                Section section = null;
                for (Map.Entry<String, Polygon> entry : polygonsByZone.entrySet())
                {
                    double distance = GeometryUtil.minDistanceToPolygon(location, entry.getValue());
                    if (distance < min)
                    {
                        section = sectionsById.get(entry.getKey());
                        // The section is assigned before the break, so the zone whose polygon
                        // contains the centre wins over any zone seen earlier.
                        if (distance == 0.0) // inside
                            break;
                        min = distance;
                    }
                }
                // Also change level
                boolean levelChange = true;
                // Same level number in the new zone; without one, the old Level object stays
                // current and no level change is reported. Example: leaving zone A at level 3 for
                // zone B with levels 1 and 2 keeps A's level 3 while currentSection becomes B.
                Level level = levelIndex.get(section.getZoneCode()).get(currentLevel.getLevel());
                if (level == null)
                {
                    levelChange = false;
                    level = currentLevel;
                }
                // The zone listener below fires after every switch, even when the nearest zone is
                // the one already current.
                currentSection = section;
                currentLevel = level;
                // Also refresh which Level to display.
                refreshLevelSelection();
                if (sectionInViewListener != null)
                    sectionInViewListener.onSectionInViewChange(section);
                // Reports currentLevel's number, which is unchanged when only the zone switched.
                if (levelChange && (levelChangeListener != null))
                    levelChangeListener.onLevelChange(currentLevel.getLevel());
            }
        }
    };

    /**
     * Status and position callbacks of the location engine; registered only while resumed and
     * loaded, see addEngineCallback.
     */
    private final LocationEngine.EngineCallback engineCallback = new LocationEngine.EngineCallback()
    {
        @Override
        public void onInitializationDone(boolean success)
        {
        }

        // Asks the user to reset Wi-Fi through a short Snackbar on the map view.
        @Override
        public void onResetWiFiNeeded()
        {
            Resources res = LocaleHelper.getResources(getContext());
            Snackbar.make(mapView, res.getString(R.string.cpn_reset_wifi), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onLocationUpdated(VenueLocation location)
        {
            // Location updates are moved to the main thread before onLocationUpdate touches the map
            // or the views.
            AndroidSchedulers.mainThread().scheduleDirect(() -> CustomMapFragment.this.onLocationUpdate(location));
        }
    };
    /**
     * Attached to every dropdown row by LevelAdapter.
     */
    private final View.OnClickListener buttonClickListener = (view) -> onLevelItemSelected(view);

    /** when user interacts with the map, auto-follow is suspended */
    private final MapboxMap.OnMoveListener moveListener = new MapboxMap.OnMoveListener() {
        // Any drag gesture on a loaded map turns auto-follow off.
        @Override
        public void onMoveBegin(@NonNull MoveGestureDetector detector) {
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
            // Before load finishes the click is left to Mapbox.
            if (loadState != LoadStatus.SUCCESS)
                return false;
            if (!mapClickEnabled)
                return false;
            // Screen point of the click, used for the rendered-feature queries below.
            PointF mapPosition = mapboxMap.getProjection().toScreenLocation(latLng);
            // During navigation, unless allowMapClickDuringNavigation is set, a tap on an
            // instruction symbol moves the camera to the first point of the next level's path,
            // using the next* properties set in buildNavigationFeatures.
            if (navigationMode != NavigationMode.None && !allowMapClickDuringNavigation) {
                // check if next turn instruction is clicked
                List<Feature> features = mapboxMap.queryRenderedFeatures(mapPosition, "navigation-instruction-layer");
                // Only the first feature found is used.
                if (features.size() != 0) {
                    Feature feature = features.get(0);
                    // we assume only one feature
                    // redirect user
                    double nextLongitude = feature.getNumberProperty("nextLng").doubleValue();
                    double nextLatitude = feature.getNumberProperty("nextLat").doubleValue();
                    String nextZone = feature.getStringProperty("nextZone");
                    int nextLevel = feature.getNumberProperty("nextLevel").intValue();
                    VenueLocation nextNode = new VenueLocation(nextLatitude, nextLongitude, nextLevel, nextZone);
                    // goToPosition also switches the shown level through setLevelInMap.
                    goToPosition(nextNode, null, null, null, null);
                    return false;
                }
            }

            boolean userHandled = false;

            // Features under the tap in both venue fill layers; the list is reversed before use.
            List<Feature> features = mapboxMap.queryRenderedFeatures(mapPosition, FULL_LAYER, WALKWAY_LAYER);
            // traverse in reverse order (topmost is first one)
            Collections.reverse(features);

            // The first feature with a poi property whose code DataApi knows becomes the clicked
            // POI.
            Poi poi = null;
            // try to find poi
            for (Feature feature : features) {
                // Features without a poi property are skipped.
                JsonElement poiJsonElement = feature.getProperty("poi");
                if (poiJsonElement == null)
                    continue;
                // The poi property is a JSON object whose code field is looked up through DataApi.
                String code = poiJsonElement.getAsJsonObject().get("code").getAsString();
                poi = dataApi.getPoiByCode(code);
                if (poi != null) {
                    break;
                }
            }

            if (mapClickListener != null) {
                // The reported location uses the shown level and, by default, the zone of the
                // shown Level; a tapped feature of another zone at the same level number overrides
                // the zone if that zone has such a Level.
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
                // The listener sees the POI even when the click is later consumed.
                userHandled = mapClickListener.onMapClick(location, poi);
            }

            // During navigation only the listener's result is returned. setClickedPoi is never
            // called, even when no listener is set.
            if (navigationMode != NavigationMode.None)
                return userHandled; // no additional handling when navigating

            // Outside navigation and not consumed by the listener, the click selects the POI or,
            // with no POI hit, clears the selection through setClickedPoi.
            if (userHandled)
                return true;

            // handle use click
            setClickedPoi(poi != null ? new PoiMarkerInfo(poi) : null);

            return false;
        }
    };

    /**
     * Reacts to preference changes after load; only the language key is handled.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (loadState != LoadStatus.SUCCESS)
                return;
            // A language change rebuilds the level title, the route instruction texts and the POI
            // label expression in the new language.
            switch (key) {
                case LocaleHelper.KEY_LANGUAGE:
                    refreshLevelSelection();
                    if (navigationMode != NavigationMode.None) {
                        // if navigating
                        updateNavigationLabels();
                        showRoute();
                    }
                    // Rebuilt before showSelectedLevel so the reapplied textField uses the new
                    // language code.
                    emptyUnitExpression = buildLabelExpression();
                    showSelectedLevel();
                    break;
            }
        }
    };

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
        // When true, the map click handler skips the instruction-symbol check during navigation;
        // either way, no POI selection happens while navigating.
        return allowMapClickDuringNavigation;
    }

    /** Add a custom marker to the map.
     * Before calling this method, please use addImage() to add the marker to the image style first.
     */
    public int addCustomMarker(VenueLocation location, String imageName, float imageScale, int imageZIndex,
                               @Nullable JSONObject properties) {
        // A missing image only logs; the marker is still added and its icon stays blank until an
        // image of that name exists.
        if (!addedImageNames.contains(imageName)) {
            Log.d(CLASS_NAME, String.format("No image with image name %s has been added.", imageName));
        }
        // Ids are never reused; removeCustomMarker(int) deletes the first feature carrying the id.
        customMarkerId++;
        Feature newMarker = Feature.fromGeometry(Point.fromLngLat(location.longitude, location.latitude));
        newMarker.addNumberProperty("image_id", customMarkerId);
        newMarker.addStringProperty("image_name", imageName);
        newMarker.addNumberProperty("image_scale", imageScale);
        newMarker.addNumberProperty("image_z_order", imageZIndex);
        // Read by the level filter that showLevel sets on custom-markers-style-layer, so the
        // marker shows only on its level.
        newMarker.addNumberProperty("level", location.level);

        // Only string, number and boolean values are copied; nested objects, arrays and JSON nulls
        // are skipped. A key equal to one set above, such as level, replaces that value.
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
        // The whole collection is pushed again, so the source always mirrors customMarkers.
        customMarkers.features().add(newMarker);
        setSourceData(CUSTOMER_MARKERS_SOURCE, customMarkers);
        return customMarkerId;
    }

    /** Highlight a tenant/store on the map. This highlighting is only available on the current level
     * If the tenant does not have any associated shop, mark the location of the tenant's node.
     * @param tenant tenant/store to highlight*/
    public void addHighlight(Tenant tenant) {
        // With shops, the tenant's first shop POI is highlighted by copying the rendered
        // full-layer feature under that POI's screen point, so the POI must be on screen and on
        // the shown level for anything to be found.
        if (tenant.getShops().size() > 0) {
            Poi poi = dataApi.getPoiByCode(tenant.getShops().get(0));
            // Projection of the POI position to the current screen, as done for map clicks.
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
            // Without shops, a point feature is built at the tenant's node with its name and the
            // level of its level code.
            LatLng position = dataApi.getLatLngOfNodeId(tenant.getNode());
            Level level = dataApi.getLevelByCode(tenant.getLevel());
            List<Feature> originList = new ArrayList<>();

            Feature currentLocationFeature = Feature.fromGeometry(Point.fromLngLat(position.getLongitude(), position.getLatitude()));
            // The name goes in as a serialized JSON tree of the Translatable, the same shape as
            // the name objects that the highlight label expression reads by language code.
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
        // Requires a fully loaded style, a drawable and a non-empty name; names already added are
        // refused, so replacing an image needs removeImage first.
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
        // Uses marker id 1, the same id as the clicked-POI marker, so it replaces that marker.
        addMarker(loc, level, 1);
    }

    /**
     * add a marker to a specific location.
     *
     * @param location marker position
     */
    public void addMarkerToLocation(VenueLocation location) {
        // A location marker goes through the same selection path as a POI but has no code and
        // triggers no POI listener.
        if (location == null)
            return;
        setClickedPoi(new PoiMarkerInfo(location));
    }

    /**
     * add a marker to a node
     *
     * @param nodeId node ID
     */
    public void addMarkerToNode(String nodeId) {
        if (TextUtils.isEmpty(nodeId))
            return;
        // Unknown nodes are ignored silently.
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
        setClickedPoi(new PoiMarkerInfo(poi));
    }

    /**
     * Restarts the demonstration animation from the first point of the first path; clearing
     * instructionVoice makes startSegmentAnimation build a new voice for navigationPaths.
     */
    public void animateAutoNavigation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The new voice speaks the first instruction once text-to-speech has initialised, see
        // speakFirstInstruction.
        instructionVoice = null;
        autoNavigationCount = 0;
        startSegmentAnimation(0, 0);
    }

    /** Simulate (demonstrate) navigation from/to textual locations.
     * @param navigationOptions options for routing algorithm
     */
    public void demonstrateNavigation(Object origin, Object destination, Map<String, Object> navigationOptions) {
        // Only one navigation may be active; call endNavigation first. Requests still waiting in
        // the queue are not checked here.
        if (navigationMode != NavigationMode.None) {
            throw new RuntimeException("You need to cancel ongoing navigation first");
        }
        // The origin may also be null; the destination may not.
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
        // Routing options built from the caller's map, passed on to DataApi with the request.
        DataApi.NavigationOptions apiRequest = new DataApi.NavigationOptions(navigationOptions);
        enqueueNavigation(origin, destination, NavigationMode.Demonstration, apiRequest);
    }

    /**
     * The stored value is set in onCreate, so the resource and the 12 m fallback only apply before
     * onCreate.
     */
    public double getReachDestinationThresholdMeter() {
        if (!Double.isNaN(reachDestinationThresholdMeter))
            return reachDestinationThresholdMeter;
        if (getResources() != null)
            return getResources().getInteger(R.integer.cpn_reach_destination_threshold_meter);
        return 12.0d;
    }

    /**
     * The stored value is set in onCreate, so the resource and the 5 m fallback only apply before
     * onCreate.
     */
    public double getDistanceTriggerNavigationUpdateMeter() {
        if (!Double.isNaN(distanceTriggerNavigationUpdateMeter))
            return distanceTriggerNavigationUpdateMeter;
        if (getResources() != null)
            return getResources().getInteger(R.integer.cpn_distance_trigger_renavigate_meter);
        return 5.0d;
    }

    public int getDisplayPoiFormat() {
        return displayPoiFormat;
    }

    /** display the map on the given level
     * @param levelNumber level number
     */
    public void displayMapAtLevel(int levelNumber) {
        // Switches level inside the current zone; ignored before load or when already on that
        // level.
        if (currentSection == null || levelIndex == null || currentLevel == null)
            return;
        if (levelNumber == currentLevel.getLevel().intValue())
            return;
        setLevelInMap(currentSection.getZoneCode(), levelNumber);
    }

    /** Discard pending navigation requests and stop the ongoing navigation.
     */
    public void endNavigation() {
        // Pending requests are only marked; they stay in the list until their own results pass
        // through dequeueIfDiscarded, which removes them without any effect.
        synchronized (queueLock) {
            Iterator<NavigationRequest> it = pendingRequests.iterator();
            while (it.hasNext()) {
                NavigationRequest request = it.next();
                request.state = RequestState.Discarded;
            }
        }
        // Clears the route and fires onEnd only when a navigation is actually shown.
        stopNavigation();
    }

    public void fitCameraInBoundingBox(List<Double> centerPoint, MapboxMap.CancelableCallback callback) {
        // Uses 100 px padding on every side.
        fitCameraInBoundingBox(centerPoint, 100, callback);
    }

    /**
     * get clicked POI (<CODE>null</CODE> if no POI is previously clicked).
     *
     * @return clicked POI
     */
    public Poi getClickedPoi() {
        // Null also when the selection is a plain location marker.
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
        // Returns a new VenueLocation built from the latest fix, so callers do not share the
        // field's object.
        return latestLocation == null ? null : new VenueLocation(latestLocation);
    }

    public FeatureCollection getCurrentNavFeatureCollection(List<NavigationPath> paths) {
        if (paths == null)
            return null;
        // Only the line features are returned, merged per consecutive run of paths on the same
        // level as buildNavigationFeatures does.
        NavigationRoute navRoute = buildNavigationFeatures(paths);
        return navRoute.lineFeatures;
    }

    /** Query the rendered features at a location.
     * @param latLng location
     * @param layerIdsVarargs layers to filter
     * @return features found; empty if the map is not ready
     **/
    public List<Feature> getFeaturesFromLatLng(LatLng latLng, @Nullable String... layerIdsVarargs) {
        // Before the map is ready, an empty list is returned.
        if (mapboxMap != null) {
            PointF mapPosition = mapboxMap.getProjection().toScreenLocation(latLng);
            return mapboxMap.queryRenderedFeatures(mapPosition, layerIdsVarargs);
        }
        return new ArrayList<>();
    }

    /**
     * @return true if the map focuses on the blue dot at start
     */
    public boolean getFocusOnBlueDotAtStart() {
        // True only when autoFollowMode is 1; the unset value -1 reads as false.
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
        // Returns the level number of the shown Level, which may belong to a zone other than the
        // section in view.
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
        // Reports TEXT_UPDOWN until onCreate has resolved the style from resources.
        if (navigationInstructionOverlayStyle == -1)
            return NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN;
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
        // Demonstration only; guidance from the current location has its own getter.
        if (this.navigationMode != NavigationMode.Demonstration)
            return null;
        NavigationInfo navInfo = new NavigationInfo();
        navInfo.origin = demonstrationOrigin;
        navInfo.destination = destinationObject;
        navInfo.navigationPaths = navigationPaths;
        // computePathDistance measures a straight line from the first path point to the last one,
        // not the route length.
        navInfo.distanceToDestination = computePathDistance(navInfo.navigationPaths);
        return navInfo;
    }

    /**
     * get active navigation information if navigation is on, or return null
     *
     * @return navigation info
     */
    public NavigationInfo getOngoingNavigationFromCurrentLocationInfo() {
        // Both the first route and reroutes of guidance count as ongoing.
        if (this.navigationMode != NavigationMode.FromCurLocBegin && this.navigationMode != NavigationMode.FromCurLocContinue)
            return null;
        VenueLocation curLoc = latestLocation;
        NavigationInfo navInfo = new NavigationInfo();
        // Copied so the caller does not hold the live field.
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
        return poiTextTransform;
    }

    public int getRegainFollowDuringNavigationPeriodMsec() {
        return regainFollowDuringNavigationPeriodMsec;
    }

    /**
     * True only after setRenderMapIn3D(true) or a resource default of 3D; the layers built at load
     * are not rebuilt by a later change.
     */
    public boolean getRenderMapIn3D() {
        return layerVariant == 1;
    }

    public int getSubViewBackgroundColor() {
        return subViewBackgroundColor;
    }

    public int getSubViewTextColor() {
        return subViewTextColor;
    }

    /**
     * The tri-state fields read as false while still -1.
     */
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
        // Latitude and longitude are paired with the level and zone in view; these getters return
        // null before load, so this overload needs a loaded map when a position is given.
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
    public boolean getAutoFollowState() {
        return autoFollow;
    }

    public int getAutoFollowAnimationDurationMsec() {
        return animationDuration;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("CustomMapFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Gets whether the location permission has been granted.
     *
     * @return true if the location permission has been granted, false otherwise
     */
    public boolean isLocationPermissionGranted() {
        // Delegates to the location engine, so it needs a loaded configuration.
        return locationEngine.isLocationPermissionGranted();
    }

    /**
     * Gets whether the zone label is enabled
     * @return true is zone label is enabled, false otherwise
     */
    public boolean isZoneLabelEnabled() {return zoneLabelEnabled;}

    /**
     * Gets whether locate button is enabled
     * @return true is locate button is enabled, false otherwise
     */
    public boolean isToggleLocationButtonEnabled() {return buttonVisible;}

    /**
     * Returns whether the empty unit is shown in the map
     * @return true if it is displayed, false otherwise
     */
    public boolean isShowEmptyUnitInMap() {return showEmptyUnit;}

    /**
     * Gets whether the map should be realigned regarding the user heading when it shifts to auto-follow mode
     * @return true if a realignment is done when it shifts to auto-follow mode, false otherwise
     */
    public boolean isRealignUserHeadingWhenAutoFollow() {return followOnResume;}

    /**
     * Sets the duration of the animation when auto-following
     * @param durationMsec the duration of the animation when auto-following in msec
     */
    public void setAutoFollowAnimationDurationMsec(int durationMsec) {
        // Negative values become 0, which makes follow moves jump without animation.
        animationDuration = Math.max(durationMsec, 0);
    }

    /**
     * Gets whether the navigation banner is enabled.
     * @return true if activated, false otherwise
     */
    public boolean isNavigationBannerEnabled() { return navigationBannerEnabled; }

    /**
     * Sets whether map clicks are handled while a navigation is ongoing
     * @param enabled true to handle map clicks during navigation, false otherwise
     */
    public void setAllowMapClickDuringNavigation(boolean enabled) {
        allowMapClickDuringNavigation = enabled;
    }

    /**
     * Gets whether the navigation is ongoing
     * @return true if navigation (demonstration or guidance) is ongoing, false otherwise
     */
    public boolean isNavigationOngoing() {
        // True for a demonstration or any guidance mode.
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
        // Guidance has no origin; the route starts from the latest fix at the time routing runs.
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

        // The origin is null because runFromLocation resolves the origin from latestLocation.
        enqueueNavigation(null, destination, NavigationMode.FromCurLocBegin, new DataApi.NavigationOptions(information));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Resolves configuration defaults before any view exists; values already set through
        // setters (not NaN, not -1, not null) are kept, while the argument keys read below
        // override them.
        Log.i("CustomMapFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Mapbox must be initialised before the layout containing the MapView is inflated in
        // onCreateView.
        Mapbox.getInstance(this.getActivity(), getString(R.string.cpn_mapbox_api_key));
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Display density, e.g. 2.0 on a 320 dpi screen, bound into the default icon size
        // expression below.
        densityScale = displayMetrics.density;

        Resources resources = getResources();

        // The -1 checks keep values set through setters before the fragment was created.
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


        // The default text offset is always reloaded because setSymbolTextOffsetExpression(null)
        // and the icon_text branch in showLevel rely on it.
        textOffsetExpression = Expression.Converter.convert(resources.getString(R.string.cpn_text_offset_expression));
        if (symbolTextOffsetExpression == null) {
            symbolTextOffsetExpression = textOffsetExpression;
        }

        // Expression.let binds the name screenDensity, so the resource expression can scale icon
        // sizes by the display density.
        defaultSymbolIconSizeExpression = Expression.let(Expression.literal("screenDensity"), Expression.literal(densityScale),
                Expression.Converter.convert(resources.getString(R.string.cpn_icon_size_expression)));
        if (symbolIconSizeExpression == null) {
            symbolIconSizeExpression = defaultSymbolIconSizeExpression;
        }

        // Default icon offset; replaces the configured offset only while none was set.
        iconOffsetExpression = Expression.Converter.convert(resources.getString(R.string.cpn_icon_offset_expression));
        if (symbolIconOffsetExpression == null) {
            symbolIconOffsetExpression = iconOffsetExpression;
        }

        if (navigationLineBackgroundWidthExpression == null) {
            navigationLineBackgroundWidthExpression = loadLocalizedExpression(R.string.cpn_navigation_line_background_width_expression);
        }
        if (navigationLineForegroundWidthExpression == null) {
            navigationLineForegroundWidthExpression = loadLocalizedExpression(R.string.cpn_navigation_line_foreground_width_expression);
        }

        // The next-step button takes precedence, then the up/down text, and go-to text is the
        // fallback.
        if (navigationInstructionOverlayStyle == -1) {
            if (resources.getBoolean(R.bool.cpn_next_step_btn_on_map)) {
                navigationInstructionOverlayStyle = NAVIGATION_INSTRUCTION_OVERLAY_NEXT_STEP_BUTTON;
            }
            else if (resources.getBoolean(R.bool.cpn_use_updown_navigation_instruction_text)) {
                navigationInstructionOverlayStyle = NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN;
            }
            else {
                navigationInstructionOverlayStyle = NAVIGATION_INSTRUCTION_OVERLAY_TEXT_GOTO;
            }
        }

        if (navigationInstructionTextSizeExpression == null) {
            navigationInstructionTextSizeExpression = loadLocalizedExpression(R.string.cpn_navigation_instruction_text_size_expression);
        }

        if (nextStepIconSizeExpression == null) {
            nextStepIconSizeExpression = loadLocalizedExpression(R.string.cpn_navigation_instruction_next_step_image_size_expression);
        }

        // Resource integers become meters; the setters reject NaN, infinite and non-positive
        // values later.
        if (Double.isNaN(reachDestinationThresholdMeter)) {
            reachDestinationThresholdMeter = resources.getInteger(R.integer.cpn_reach_destination_threshold_meter);
        }

        if (Double.isNaN(distanceTriggerNavigationUpdateMeter)) {
            distanceTriggerNavigationUpdateMeter = resources.getInteger(R.integer.cpn_distance_trigger_renavigate_meter);
        }

        // The constructor stores an empty Bundle, so getArguments is not null here.
        Bundle configuration = getArguments();

        // A bundle value overrides both the resource default and any earlier setter call.
        if (configuration.containsKey("reachDestinationThresholdMeter")) {
            reachDestinationThresholdMeter = configuration.getDouble("reachDestinationThresholdMeter");
        }

        if (configuration.containsKey("displayPoiFormat")) {
            displayPoiFormat = configuration.getInt("displayPoiFormat");
        }
        if (configuration.containsKey("poiTextAnchor")) {
            poiTextAnchor = configuration.getString("poiTextAnchor");
        }


        // The bundle value applies only if setFocusOnBlueDotAtStart was not called before
        // onCreate.
        if (autoFollowMode == -1) {
            if (configuration.containsKey("focusOnBlueDotAtStart")) {
                autoFollowMode = configuration.getBoolean("focusOnBlueDotAtStart", true)? 1 : 0;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views and starts both halves of the load: the asynchronous map request and,
        // when the SDK has a configuration, the data load.
        Log.i("CustomMapFragment", "onCreateView");
        firstLocationUpdate = true;
        lastRoutedLocation = null;
        demonstrationOrigin = null;
        destinationObject = null;
        destinationLocation = null;
        isNearPath = false;
        navigationPaths = null;
        // Fresh holders for each view, so nothing from a previous view's route is animated.
        routeRef = new AtomicReference<>();
        animatedLines = new AtomicReference<>();

        mapboxMap = null;
        mapStyle = null;
        // A new compass helper per view; onDestroyView releases it.
        compassEngine = new MapOverlayHelper(getContext());

        View result = inflater.inflate(R.layout.mapfragment, container, false);

        // StyleUpdater needs the inflated root view.
        this.arrivalChecker = new StyleUpdater(this, result);

        locateButton = result.findViewById(R.id.btnToggleLocation);

        locateButton.setOnClickListener(this::toggleAutoFollow);

        levelSpinner = result.findViewById(R.id.spinnerLevel);
        // Needs getContext, so it is created here rather than at field initialisation.
        levelAdapter = new LevelAdapter(getContext());
        levelSpinner.setAdapter(levelAdapter);

        titleView = result.findViewById(R.id.txtZone);
        mapView = result.findViewById(R.id.mapView);

        infoPanel = result.findViewById(R.id.navigationFrameBottomBand);
        actionButton = result.findViewById(R.id.btnEndNavigation);

        this.topBand = result.findViewById(R.id.navigationFrameTopBand);
        originLabel = result.findViewById(R.id.txtNavigationFrom);
        originNameText = result.findViewById(R.id.txtNavigationOriginName);
        originAddressText = result.findViewById(R.id.txtNavigationOriginAddress);
        destinationLabel = result.findViewById(R.id.txtNavigationTo);

        destinationNameText = result.findViewById(R.id.txtNavigationTxtDestinationName);
        destinationAddressText = result.findViewById(R.id.txtNavigationDestinationAddress);
        distanceLabel = result.findViewById(R.id.txtNavDistanceToDestination);

        buttonsContainer = result.findViewById(R.id.linlayoutLocateAndLevelButtons);
        instructionView = result.findViewById(R.id.textview_instructions);

        Bundle configuration = getArguments();

        Resources resources = getResources();

        // Colours still at -1 take the resource defaults before the bundle is consulted.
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

        // Bundle colours override both resource defaults and earlier setter calls.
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

        // The bundle width replaces only the background line width; the foreground width keeps its
        // expression.
        if (configuration.containsKey("navigationLineWidth")) {
            navigationLineBackgroundWidthExpression = Expression.literal(configuration.getFloat("navigationLineWidth"));
        }
        // The arrival checker receives the same colour pair as the other sub-views.
        this.arrivalChecker.setColors(subViewTextColor, subViewBackgroundColor);


        titleView.setTextColor(subViewTextColor);
        titleView.setBackgroundColor(subViewBackgroundColor);

        // Starts with the not-following tint; setAutoFollowState inverts it while following.
        locateButton.getDrawable().setTint(subViewTextColor);
        locateButton.getBackground().setTint(subViewBackgroundColor);

        levelSpinner.getBackground().setTint(subViewBackgroundColor);
        levelSpinner.getPopupBackground().setTint(subViewBackgroundColor);


        // Everything stays hidden until applyMapSettings makes it visible after load.
        titleView.setVisibility(View.GONE);
        buttonsContainer.setVisibility(View.GONE);
        this.topBand.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        mapView.setVisibility(View.INVISIBLE);

        // setupMap runs when the map object is ready, which leads to setupLocationComponent and
        // then startIfReady.
        mapView.getMapAsync(this::setupMap);

        // Without a current SDK configuration no data load starts here; a later reset through
        // resetListener can start one.
        if (SDK.getCurrentConfig() != null) {
            loadGeneration++;
            dataLoaded = false;
            SDK sdk = SDK.getInstance();
            dataApi = sdk.getDataApi();
            locationEngine = sdk.getLocationEngine();

            loadState = LoadStatus.ONGOING;
            firstLocationUpdate = true;

            // The callback carries the generation just raised, so earlier callbacks from an old
            // view are ignored.
            dataLoadCallback = new DataLoadCallback(loadGeneration);
            dataApi.addDataUpdateCallback(dataLoadCallback);

            // Asks for the location permission at most once per fragment instance.
            requestPermissionIfNeeded();
        }

        // Subscribes to SDK resets; removed again in onDestroyView.
        SDK.addStyler(resetListener);
        LocaleHelper.registerPreferenceChangeListener(getContext(), preferenceChangeListener);
        return result;
    }

    @Override
    public void onDestroy() {
        Log.d("CustomMapFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * Releases the map and all subscriptions so no callback reaches destroyed views.
     */
    @Override
    public void onDestroyView() {
        Log.d("CustomMapFragment", "onDestroyView");
        super.onDestroyView();

        // The MapView is destroyed here even though the fragment itself lives on.
        mapView.onDestroy();
        SDK.removeStyler(resetListener);
        arrivalChecker.setEnabled(false);
        compassEngine.release();

        // Also stops the data load from calling back into this fragment.
        if (dataApi != null) {
            dataApi.aggregateReport(true);
            dataApi.removeDataUpdateCallback(dataLoadCallback);
        }
        if (locationEngine != null) {
            locationEngine.removeEngineStatusCallback(engineCallback);
        }

        // Listeners are dropped so a retained fragment does not call into a closed screen.
        poiClickListener = null;
        mapClickListener = null;
        demonstrationCallback = null;
        navigationCallback = null;
        mapInitListener = null;
        sectionInViewListener = null;
        levelChangeListener = null;
        autoFollowListener = null;

        // Empties the queue, marking each request so that any result still running on a
        // computation thread is ignored.
        synchronized (queueLock) {
            while(pendingRequests.size() != 0) {
                NavigationRequest req = pendingRequests.pollLast();
                req.state = RequestState.Discarded;
            }
        }
        // Setters and handlers that check for SUCCESS stop touching the map from here on.
        loadState = LoadStatus.NOT_STARTED;
        disposeTimer();
        // Immediate mode only disposes the refresh timer; no new one is started.
        scheduleRefresh(true);
        LocaleHelper.unregisterPreferenceChangeListener(getContext(), preferenceChangeListener);
    }

    /**
     * Location updates are not received while paused.
     */
    @Override
    public void onPause() {
        Log.d("CustomMapFragment", "onPause");
        super.onPause();
        mapView.onPause();

        // onResume registers the callback again after a delay.
        if (locationEngine != null) {
            locationEngine.removeEngineStatusCallback(engineCallback);
        }
    }

    @Override
    public void onResume() {
        Log.d("CustomMapFragment", "onResume");
        super.onResume();
        mapView.onResume();

        // The 300 ms delay lets the resume finish; addEngineCallback still checks load state,
        // permission and isResumed before registering.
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

    /**
     * Clears marker id 1 and notifies onPoiUnclick if the cleared selection was a POI.
     */
    public void removeCurrentPoiMarker() {
        setClickedPoi(null);
    }

    /**
     * Removes the first custom marker with this id and pushes the collection only if one was
     * found.
     */
    public boolean removeCustomMarker(int image_id) {
        boolean result = false;
        for (Iterator<Feature> it = customMarkers.features().iterator(); it.hasNext(); ) {
            Feature marker = it.next();
            if (marker.getNumberProperty("image_id").intValue() == image_id) {
                it.remove();
                result = true;
                break;
            }
        }
        if (result) {
            setSourceData(CUSTOMER_MARKERS_SOURCE, customMarkers);
        }
        return result;
    }

    public void removeHighlight() {
        // The highlight source is cleared; the tenant node point written by addHighlight is not
        // touched.
        setSourceData(HIGHLIGHT_SOURCE, EMPTY_FEATURES);
    }

    /**
     * Removes image from map
     * @param imageId id of the image to remove
     * @return if image was removed
     */
    public boolean removeImage(String imageId) {
        // Only images added through addImage can be removed; built-in images and icons are
        // refused.
        if (!this.isStyleReady() || TextUtils.isEmpty(imageId) || !addedImageNames.contains(imageId)) return false;
        addedImageNames.remove(imageId);
        mapStyle.removeImage(imageId);
        return true;
    }

    /**
     * Removes marker id 1 without notifying any listener.
     */
    public void removeMarker() {
        this.removeFeatureById(1, true);
    }

    public void removeMarkerView() {
        // The field keeps the old view after removal, so calling twice removes the same marker
        // view twice.
        if (this.markerView != null) {
            this.markerViewManager.removeMarker(this.markerView);
        }
    }

    public void requestLocationPermission() {
        if (getActivity() == null) return;
        // Request code 100; the result arrives at the activity.
        LocationEngine.requestLocationPermission(getActivity(), 100);
    }

    /**
     * Sets each of the four gestures through its own setter, so each applies to the map only when
     * it changes.
     */
    public void setAllGestureEnable(boolean allGestureEnable) {
        this.setZoomGestureEnabled(allGestureEnable);
        this.setRotateGestureEnabled(allGestureEnable);
        this.setScrollGestureEnabled(allGestureEnable);
        this.setTiltGestureEnabled(allGestureEnable);
    }

    public void setArrivedDestinationEnabled(boolean arrivedDestinationEnabled) {
        this.arrivedDestinationEnabled = arrivedDestinationEnabled;
    }

    /**
     * Changes are reported to the listener before the camera moves; the same state twice is a
     * no-op.
     */
    public void setAutoFollowState(boolean state) {
        if (state == autoFollow) return;
        autoFollow = state;
        if (autoFollowListener != null) {
            autoFollowListener.onAutoFollowChange(autoFollow);
        }
        // Following inverts the locate button colours so the button shows the active state.
        if (autoFollow) {
            locateButton.getDrawable().setTint(subViewBackgroundColor);
            locateButton.getBackground().setTint(subViewTextColor);
            // Moves the camera to the latest fix at once, turned to the compass heading when one
            // is known.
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
        // Read when a marker is selected and when a demonstration starts.
        autoCenterEnabled = automaticallyMoveCameraToFocus;
    }



    /**
     *
     * @param enabled is compass display enabled.
     */
    public void setCompassEnabled(boolean enabled) {
        // Stored before load and applied to the UI settings at once when the map exists;
        // applyMapSettings applies it again after load.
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
        // Applied now if the map exists, otherwise by applyMapSettings.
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
        // Values other than 1, 2 and 3 are logged and ignored.
        if (!Arrays.asList(1, 2, 3).contains(format)) {
            Log.e("CustomMapFragment", "The input format is not accepted for setDisplayPoiFormat");
            return;
        }
        if (displayPoiFormat == format) {
            return;
        }
        displayPoiFormat = format;
        // The label expression is rebuilt and reapplied to the POI layer of the shown level.
        emptyUnitExpression = buildLabelExpression();
        showSelectedLevel();
    }
  /**
   * Sets the distance that needs to be travelled during a navigation
   * in order to trigger an update for the views related to navigation.
   * NaN, infinite and non-positive values are ignored.
   * @param distanceMeter The distance in meters.
   */
  public void setDistanceTriggerNavigationUpdateMeter(double distanceMeter) {
    // Used by updateNavigationProgress on the next fix.
    if (Double.isNaN(distanceMeter) || Double.isInfinite(distanceMeter) || distanceMeter <= 0.0)
      return;

    distanceTriggerNavigationUpdateMeter = distanceMeter;
  }

  /**
   * Determines the visibility of the level selector.
   *
   * @param visible true if you want to show the level selector, false to hide it.
   */
  public void setFloorSelectorEnabled(boolean visible) {
    // The value is stored before load and shown by applyMapSettings.
    if (floorSelectorEnabled == visible)
      return;
    floorSelectorEnabled = visible;

    // Views are only touched after load; hidden means INVISIBLE, so the spinner keeps its place in
    // the layout.
    if (loadState == LoadStatus.SUCCESS)
      levelSpinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void setFocusOnBlueDotAtStart(boolean shouldFollow) {
    // Read only when the first fix arrives after a load.
    this.autoFollowMode = (shouldFollow ? 1 : 0);
  }

  /**
   * Sets the initial map camera bearing.
   * @param bearing       An angle measured in degrees of clockwise rotation from the north direction, ranges from 0 to 360.
   */
  public void setInitialBearing(double bearing) {
    initialBearing = bearing;
  }

  /**
   * Sets the initial map camera location
   * @param latitude  The latitude of the center of the camera area, ranges from -90 to 90
   * @param longitude  The longitude of the center of the camera area, ranges from -180 to 180
   */
  public void setInitialCoordinate(double latitude, double longitude) {
    // Coordinates outside the valid ranges are logged and ignored; initCamera reads these fields
    // if set.
    if (Double.isNaN(latitude) || latitude < -90 || latitude > 90) {
      Log.e("CustomMapFragment", "Invalid initialLatitude");
      return;
    }
    if (Double.isNaN(longitude) || longitude < -180 || longitude > 180) {
      Log.e("CustomMapFragment", "Invalid initialLongitude");
      return;
    }
    initialLatitude = latitude;
    initialLongitude = longitude;
  }

  /**
   * Sets the initial map camera tilt
   * @param tilt      Degrees of map tilt (0 tilt causes map to render straight down, higher tilt is angled toward horizon)
   */
  public void setInitialTilt(double tilt) {
    initialTilt = tilt;
  }

  /**
   * Sets the initial map camera zoom level
   * @param zoom      The zoom level
   */
  public void setInitialZoom(double zoom) {
    initialZoom = zoom;
  }

  /**
   * Set the level that the map is going to show for a certain zone
   * @param zoneCode  The zone code of interest
   * @param level  The level number of interest
   */
  @SuppressLint("MissingPermission")
  public void setLevelInMap(String zoneCode, int level) {
    // Chooses the Level to show for a zone and level number, updates the title, spinner and
    // listeners, and redraws the map only when the level number changes.
    if (sectionsById == null || currentSection == null || currentLevel == null)
      return;

    // Unknown zone codes are ignored.
    Section section = sectionsById.get(zoneCode);
    if (section == null)
      return;

    // Case 1: Found it
    Level candi = levelIndex.get(zoneCode).get(level);
    // Case 2: Use the same level in the current zone
    if ((candi == null) && level == currentLevel.getLevel())
      candi = currentLevel;
    // Case 3: Use the same level in any of the other zone
    if (candi == null) {
      // Case 3 scans the zones in HashMap iteration order, so when several zones have the level
      // the one used is not defined by the code.
      for (Map<Integer, Level> map : levelIndex.values()) {
        candi = map.get(level);
        if (candi != null)
          break;
      }
    }

    // Case 4: No applicable level found
    if (candi == null)
      return;

    // The three flags are computed against the old state before it is overwritten.
    boolean sectionHasChanged = !section.getZoneCode().equals(currentSection.getZoneCode());
    boolean levelHasChanged = !candi.getCode().equals(currentLevel.getCode());
    // A change of Level object with the same number, e.g. the same floor in another zone, updates
    // labels but does not redraw the map.
    boolean levelNumberHasChanged = candi.getLevel() != currentLevel.getLevel();

    // Step 1: save the new state
    currentSection = section;
    // State is saved before refreshing views and firing listeners, so listeners read the new zone
    // and level.
    currentLevel = candi;

    // Step 2: update UI elements for zone switching and level switching
    if (sectionHasChanged || levelHasChanged) {
      // Refreshes the zone title and the spinner contents.
      refreshLevelSelection();
    }
    if (sectionHasChanged && sectionInViewListener != null)
      sectionInViewListener.onSectionInViewChange(currentSection);
    // Fires for a changed Level code, even when the number stays the same.
    if (levelHasChanged && levelChangeListener != null) {
      levelChangeListener.onLevelChange(currentLevel.getLevel());
    }

    // Step 3: render the new level on map canvas
    if (levelNumberHasChanged) {
      // Captured once so the checks below use one consistent fix.
      VenueLocation location = latestLocation;
      // Step 3-1: disable auto-following, otherwise the level change will be meaningless
      if (location != null && location.level != currentLevel.getLevel()) {
        // Without this, the next fix on another level would pull the camera and level back to the
        // user.
        setAutoFollowState(false);
      }

      // Step 3-2: show the new level and prepare its lines
      showLevel(currentLevel.getLevel());
      // The filters switch to the new level, the animated route lines are rebuilt for it, and then
      // the blue dot is shown only when the latest fix is on the level now displayed.
      prepareAnimatedLines(level);

      // Step 3-3: enable (or disable) location component
      locationComponent.setLocationComponentEnabled(location != null &&
        location.level == currentLevel.getLevel());
    }
  }

  /**
   * Determines where the location button group is located. This feature is useful
   * when you want to avoid conflicts between this button group
   * and other buttons on the window.
   *
   * @param gravity Combination of Gravity constants specifying where the location buttons are placed
   */
  public void setLocationButtonGroupGravity(int gravity) {
    // Stored before load and applied by applyMapSettings.
    if (buttonsGravity == gravity)
      return;
    buttonsGravity = gravity;

    // Margin comes from cpn_buttons_column_margin, the same as at load.
    if (loadState == LoadStatus.SUCCESS)
      applyLayoutGravity(buttonsGravity, buttonsContainer, getResources().getDimensionPixelSize(R.dimen.cpn_buttons_column_margin));
  }

  /**
   * Set whether clicks on the map are handled.
   *
   * @param toggle false if you want to disable the interaction
   */

  public void setMapClickEnabled(boolean toggle) {
    // Checked first by the map click handler after the load check.
    mapClickEnabled = toggle;
  }

  /**
   * Animates the camera to the given zoom level, clamped to the map's zoom range
   * @param zoom the zoom level
   */
  public void setMapZoomLevel(double zoom) {
    // Compared before clamping, so a request outside the range animates to the nearest bound.
    if (getMapZoomLevel() == zoom) {
      return;
    }
    // Example: with a zoom range of 15 to 22, a request of 25 animates to 22 and one of 10 to 15.
    zoom = Math.max(mapboxMap.getMinZoomLevel(), zoom);
    zoom = Math.min(mapboxMap.getMaxZoomLevel(), zoom);
    CameraPosition.Builder newCamBuilder = new CameraPosition.Builder();
    newCamBuilder.zoom(zoom);
    // A CameraPosition with only zoom set keeps the current target, tilt and bearing.
    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamBuilder.build()),
      500);
  }

  /**
   * Sets Mapbox Style used to build the geopositioned map view
   * @param url      The style URL
   */
  public void setMapboxStreetStyleUrl(String url) {
    // Read only by setupMap, so it must be set before the map is created.
    mapboxStreetStyleUrl = url;
  }

  /**
   * Places a marker view at the given coordinates
   * @param markerView   The view to show
   * @param coordinates  Where the view is placed
   */
  public void setMarkerView(View markerView, LatLng coordinates) {
    // No position-update listener is attached.
    setMarkerView(markerView, coordinates, null);
  }

  /**
   * Sets the max map camera tilt
   * @param tilt      Degrees of map tilt (0 tilt causes map to render straight down, higher tilt is angled toward horizon)
   */
  public void setMaxTilt(double tilt) {
    // Only the 0 to 60 range is checked here; setTiltRange also checks the order of the two
    // bounds.
    String note = validateRange(tilt, "maxTilt");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    maxTilt = tilt;

    if (mapboxMap != null)
      mapboxMap.setMaxPitchPreference(maxTilt);
  }
  /**
   * Sets the max map camera zoom level
   * @param maxZoom      The zoom level
   */
  public void setMaxZoom(double maxZoom) {
    // validateZoomRange accepts 0 to 25.5 inclusive.
    String note = validateZoomRange(maxZoom, "maxZoom");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    this.maxZoom = maxZoom;

    if (mapboxMap != null)
      mapboxMap.setMaxZoomPreference(this.maxZoom);
  }
  /**
   * Sets the min map camera tilt
   * @param tilt Degrees of map tilt (0 tilt causes map to render straight down, higher tilt is angled toward horizon)
   */
  public void setMinTilt(double tilt) {
    // Applied immediately when the map exists.
    String note = validateRange(tilt, "minTilt");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    this.minTilt = tilt;

    if (mapboxMap != null)
      mapboxMap.setMinPitchPreference(minTilt);
  }
  /**
   * Sets the min map camera zoom level
   * @param minZoom      The zoom level
   */
  public void setMinZoom(double minZoom) {
    // Applied immediately when the map exists.
    String note = validateZoomRange(minZoom, "minZoom");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    this.minZoom = minZoom;

    if (mapboxMap != null)
      mapboxMap.setMinZoomPreference(this.minZoom);
  }

  /**
   * Determines what range of zoom level allows the app to show icons for POIs.
   * This feature is useful when you want to reveal the POI icons gradually instead
   * of showing it all at once.
   *
   * @param zoomLevel the threshold level number. Below this threshold,
   *                  POI icon will be invisible
   */
  public void setMinimumZoomToShowIcon(double zoomLevel) {
    // Any non-NaN value is accepted; showSelectedLevel reapplies the opacity step at once when a
    // level is shown.
    if (Double.isNaN(zoomLevel)) {
      Log.e("CustomMapFragment", "The input is NaN");
      return;
    }

    minimumZoomToShowIcon = zoomLevel;
    showSelectedLevel();
  }

  /**
   * Same as setMinimumZoomToShowIcon, except for texts
   *
   * @param zoomLevel the threshold level number
   */
  public void setMinimumZoomToShowText(double zoomLevel) {
    // Any non-NaN value is accepted and applied to the label opacity step.
    if (Double.isNaN(zoomLevel)) {
      Log.e("CustomMapFragment", "The input is NaN");
      return;
    }

    minimumZoomToShowText = zoomLevel;
    showSelectedLevel();
  }

  /**
   * Set whether the navigation banner would be visible when the route is being displayed
   * @param navigationBannerEnabled Set the value as "true" to show the navigation banner
   */
  public void setNavigationBannerEnabled(boolean navigationBannerEnabled) {
    // setPanelVisible(true) shows the panel only when the banner is enabled, so this call hides or
    // shows it to match the new value during navigation.
    this.navigationBannerEnabled = navigationBannerEnabled;

    if (navigationMode != NavigationMode.None)
      setPanelVisible(true);
  }
  /**
   * Defines a callback function that observes the route demonstration.
   *
   * @param callback the callback function object that executes upon the
   *                 beginning and ending of a route demonstration
   */
  public void setNavigationDemonstrationCallback(NavigationDemonstrationCallback callback) {
    // Called from onDemonstrationResult, stopNavigation and notifyOnNavigationFailed.
    demonstrationCallback = callback;
  }

  public void setNavigationFromCurrentLocationCallback(NavigationCallback navigationCallback) {
    // Called from guidance results, arrival, progress, stopNavigation and failures.
    this.navigationCallback = navigationCallback;
  }

  /**
   * Controls what text will be shown for level number in the navigation instructions.
   * @param style accepted values are 0 and 1
   */
  public void setNavigationInstructionLevelNameStyle(int style) {
    // Only 0 and 1 are accepted.
    if (!Arrays.asList(0, 1).contains(style)) {
      Log.e("CustomMapFragment", "The input number is not accepted for setNavigationInstructionLevelNameStyle");
      return;
    }
    if (style == navigationInstructionLevelNameStyle)
      return;
    navigationInstructionLevelNameStyle = style;

    // Instruction texts embed level names, so the route features are rebuilt before the layer is
    // restyled.
    if (navigationMode != NavigationMode.None) {
      showRoute();
      showSelectedLevel();
    }
  }

  /**
   * Controls the style of the navigation instruction overlay.
   * @param style accepted values are 0 to 3
   */
  public void setNavigationInstructionOverlayStyle(int style) {
    // Only 0 to 3 are accepted.
    if (!Arrays.asList(0,1,2,3).contains(style)) {
      Log.e("CustomMapFragment", "The input number is not accepted for setNavigationInstructionOverlayStyle");
      return;
    }

    if (style == navigationInstructionOverlayStyle)
      return;
    navigationInstructionOverlayStyle = style;

    // Rebuilds the route so the instruction verbs match the new style, then restyles the layer.
    if (navigationMode != NavigationMode.None) {
      showRoute();
      showSelectedLevel();
    }
  }

  public void setNavigationInstructionTextColor(int color) {
    if (color == navigationInstructionTextColor)
      return;
    navigationInstructionTextColor = color;
    // Applied only to the text overlay styles.
    showSelectedLevel();
  }

  public void setNavigationInstructionTextSizeExpression(Expression exp) {
    // null restores the resource expression.
    navigationInstructionTextSizeExpression =
        exp == null ? loadLocalizedExpression(R.string.cpn_navigation_instruction_text_size_expression) : exp;
    showSelectedLevel();
  }

  public void setNavigationInstructionTextSizeExpressionString(String exp) {
    if (TextUtils.isEmpty(exp)) {
      setNavigationInstructionTextSizeExpression(null);
      return;
    }
    // The string is parsed as a JSON Mapbox expression; an empty string restores the default.
    navigationInstructionTextSizeExpression = Expression.Converter.convert(exp);
    showSelectedLevel();
  }

  public void setNavigationLineBackgroundColor(int color) {
    if (color == navigationLineBackgroundColor)
      return;
    navigationLineBackgroundColor = color;
    // Reapplied to nav-line-layer through showLevel.
    showSelectedLevel();
  }

  public void setNavigationLineBackgroundWidthExpression(Expression exp) {
    // null restores the resource expression.
    navigationLineBackgroundWidthExpression =
        exp == null ? loadLocalizedExpression(R.string.cpn_navigation_line_background_width_expression) : exp;
    showSelectedLevel();
  }

  public void setNavigationLineBackgroundWidthExpressionString(String exp) {
    if (TextUtils.isEmpty(exp)) {
      setNavigationLineBackgroundWidthExpression(null);
      return;
    }
    // An empty string restores the default through the Expression overload.
    navigationLineBackgroundWidthExpression = Expression.Converter.convert(exp);
    showSelectedLevel();
  }

  public void setNavigationLineForegroundColor(int color) {
    if (color == navigationLineForegroundColor)
      return;
    // Applied to animated-line-layer by showLevel.
    navigationLineForegroundColor = color;
    showSelectedLevel();
  }

  public void setNavigationLineForegroundWidthExpression(Expression exp) {
    // null restores the resource expression.
    navigationLineForegroundWidthExpression =
        exp == null ? loadLocalizedExpression(R.string.cpn_navigation_line_foreground_width_expression) : exp;
    showSelectedLevel();
  }

  public void setNavigationLineForegroundWidthExpressionString(String exp) {
    if (TextUtils.isEmpty(exp)) {
      setNavigationLineForegroundWidthExpression(null);
      return;
    }
    // Parsed as a JSON Mapbox expression.
    navigationLineForegroundWidthExpression = Expression.Converter.convert(exp);
    showSelectedLevel();
  }

  /**
   * Controls what is going to react when the auto-follow mode of the map is changed.
   *
   * @param callback the callback function object that executes when the auto-follow mode is updated
   */
  public void setOnAutoFollowStateChangeListener(OnAutoFollowStateChangeListener callback) {
    // Fired from setAutoFollowState on each change.
    autoFollowListener = callback;
  }
  /**
   * Defines a callback function that executes when the map detects that the map center is moving to another level.
   *
   * @param callback the callback function object that observes the level change
   */
  public void setOnLevelChangeListener(OnLevelChangeListener callback) {
    // See OnLevelChangeListener for when it fires.
    levelChangeListener = callback;
  }

  public void setOnLocationUpdatedListener(OnLocationUpdatedListener listener) {
    // Called on the main thread for each fix after load, before navigation progress is updated.
    locationUpdatedListener = listener;
  }

  /**
   * Defines a callback function that observes clicks on the map canvas
   *
   * @param callback the callback function object that observes the map canvas
   */
  public void setOnMapClickListener(OnMapClickListener callback) {
    // See OnMapClickListener for how the return value is used.
    mapClickListener = callback;
  }

  public void setOnMapInitializationDoneListener(OnMapInitializationDoneListener listener) {
    // Setting the same listener again does not replay the result.
    if (listener == mapInitListener)
      return;
    mapInitListener = listener;
    // null just clears the listener.
    if (listener == null)
      return;

    // A listener registered after the outcome is known gets it immediately; while loading it waits
    // for finishLoading or failInitialization.
    if (loadState == LoadStatus.SUCCESS)
      listener.onSuccess();
    else if (loadState == LoadStatus.FAILED)
      listener.onFailed();
  }

  /**
   * Defines a callback function that executes when a POI is selected by the user.
   *
   * @param callback the callback function object that executes when POIs are selected/unselected
   */
  public void setOnPoiClickListener(OnPoiClickListener callback) {
    // See OnPoiClickListener for when it fires.
    poiClickListener = callback;
  }

  /**
   * Defines a callback function that executes when the map detects that the map center is moving to another zone.
   *
   * @param callback the callback function object that observes the zone change
   */
  public void setOnSectionInViewChangeListener(OnSectionInViewChangeListener callback) {
    // See OnSectionInViewChangeListener for when it fires.
    sectionInViewListener = callback;
  }

  public void setPoiMarker(int drawableId, float size) {
    // Loaded without a theme.
    setPoiMarker(this.getResources().getDrawable(drawableId, null), size);
  }

  public void setPoiTextAnchor(String position) {
    // The accepted names are the Mapbox text-anchor values.
    if (!Arrays.asList(
      "bottom", "bottom-left", "bottom-right", "center", "left", "right", "top", "top-left", "top-right"
    ).contains(position)) {
      Log.e("CustomMapFragment", "The input anchor is not accepted for setPoiTextAnchor");
      return;
    }
    // Compares references, then stores and reapplies the anchor to the POI layer.
    if (position == poiTextAnchor)
      return;
    poiTextAnchor = position;
    showSelectedLevel();
  }

  public void setPoiTextTransform(String transform) {
    // The accepted names are the Mapbox text-transform values.
    if (!Arrays.asList("none", "uppercase", "lowercase").contains(transform)) {
      Log.e("CustomMapFragment", "The input transform is not accepted for setPoiTextTransform");
      return;
    }
    // The stored value is read when addMapLayers builds the POI layer; showLevel does not set the
    // transform.
    if (transform == poiTextTransform)
      return;

    poiTextTransform = transform;
    showSelectedLevel();
  }

  /**
   * Sets the maximum distance to the destination
   * at which it is considered reached.
   * NaN, infinite and non-positive values are ignored.
   * @param distanceMeter The distance in meters.
   */
  public void setReachDestinationThresholdMeter(double distanceMeter) {
    // Ignored values leave the previous threshold in place.
    if (Double.isNaN(distanceMeter) || Double.isInfinite(distanceMeter) || distanceMeter <= 0.0)
      return;

    reachDestinationThresholdMeter = distanceMeter;
  }

  /**
   * Defines whether the map should realign the camera with the user heading
   * while auto-follow is active.
   *
   * @param shouldRealign if true and auto-follow is active, the camera is moved
   *                      to the current user heading right away.
   */
  public void setRealignUserHeadingWhenAutoFollow(boolean shouldRealign) {
    // Also controls whether follow moves and refresh ticks rotate the camera to the compass
    // heading.
    if (shouldRealign == followOnResume)
      return;
    followOnResume = shouldRealign;

    // Turning the option on while following rotates the camera at once, unless no heading is
    // available.
    if (followOnResume && autoFollow) {
      float bearing = getCompassHeading();
      // Only the bearing is given, so target, zoom and tilt stay as they are.
      goToPosition(null,null, null, Float.isNaN(bearing) ? null : (double)bearing,null, animationDuration);
    }
  }
  /**
   * Determines the period after which the map regains following the user during a navigation.
   * Negative values are treated as 0.
   *
   * @param millisec   the period in milliseconds
   */
  public void setRegainFollowDuringNavigationPeriodMsec(int millisec) {
    // Example: -500 is stored as 0, which disables the refresh timer.
    if (millisec < 0)
      millisec = 0;
    // The same period again does not restart the timer.
    if (millisec == regainFollowDuringNavigationPeriodMsec)
      return;
    regainFollowDuringNavigationPeriodMsec = millisec;

    // Restarts the timer with the new period while navigating.
    if (navigationMode != NavigationMode.None)
      scheduleRefresh(false);
  }

  /**
   * Render the map in 2D or 3D.
   *
   * @param toggle   true if you want to force rendering the map in 3D
   */
  public void setRenderMapIn3D(boolean toggle) {
    // Takes effect the next time addMapLayers builds the layers.
    layerVariant = toggle ? 1 : 0;
  }
  /**
   * Set whether the map view should respond the rotate gesture from the user interface.
   * @param isRotateGestureEnabled Set value as "true" to enable this type of gesture, and vice versa
   */
  public void setRotateGestureEnabled(boolean isRotateGestureEnabled) {
    // Applied immediately when the map exists and again by applyMapSettings.
    if (isRotateGestureEnabled == rotateEnabled)
      return;
    rotateEnabled = isRotateGestureEnabled;

    if (mapboxMap != null)
      mapboxMap.getUiSettings().setRotateGesturesEnabled(rotateEnabled);
  }

  /**
   * Set whether the map view should respond the scroll gesture, including pan, from the user interface.
   * @param isScrollEnabled  Set value as "true" to enable this type of gesture, and vice versa
   */
  public void setScrollGestureEnabled(boolean isScrollEnabled) {
    // Stored and applied immediately when the map exists.
    if (isScrollEnabled == scrollEnabled)
      return;
    scrollEnabled = isScrollEnabled;

    if (mapboxMap != null)
      mapboxMap.getUiSettings().setScrollGesturesEnabled(scrollEnabled);
  }

  /**
   * Set whether empty units will be visible in the floor display.
   * @param toggle false if you want to hide the empty units
   */
  public void setShowEmptyUnitInMap(boolean toggle) {
    // Only units are affected; amenities and occupants are always labelled.
    if (showEmptyUnit == toggle)
      return;
    showEmptyUnit = toggle;
    // Rebuilt so that the unit branch is added to or dropped from the label expression.
    emptyUnitExpression = buildLabelExpression();
    showSelectedLevel();
  }
  /**
   * Sets the background color for the sub-views in {@link CustomMapFragment}
   * @param color the Android system color, as defined in android.graphics.Color
   */
  public void setSubViewBackgroundColor(int color) {
    // applyColors only touches views after load; before that onCreateView applies the stored
    // colour.
    if (subViewBackgroundColor == color)
      return;
    subViewBackgroundColor = color;
    applyColors();
  }

  /**
   * Sets the text color for the sub-views in {@link CustomMapFragment}
   * @param color the Android system color, as defined in android.graphics.Color
   */
  public void setSubViewTextColor(int color) {
    // applyColors only touches views after load.
    if (subViewTextColor == color)
      return;
    subViewTextColor = color;
    applyColors();
  }

  /**
   * A value specifies if the icons can be overlapped on the map.
   * @param overlap    the input boolean value to be seen by the Mapbox system
   */
  public void setSymbolIconAllowOverlap(boolean overlap) {
    // The stored value is 0 or 1 and showLevel passes it to the POI layer.
    if (symbolIconAllowOverlap == (overlap ? 1 : 0))
      return;
    symbolIconAllowOverlap = overlap ? 1 : 0;
    showSelectedLevel();
  }

  /**
   * A value specifies if placement of a symbol's icon affects the placement of
   * other features.
   * @param ignore    the input boolean value to be seen by the Mapbox system
   */
  public void setSymbolIconIgnorePlacement(boolean ignore) {
    // Stored as 0 or 1 and reapplied by showLevel.
    if (symbolIconIgnorePlacement == (ignore ? 1 : 0))
      return;
    symbolIconIgnorePlacement = ignore ? 1 : 0;
    showSelectedLevel();
  }

  /**
   * Offset distance of icon from its anchor. A null value is ignored.
   * @param offset    the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolIconOffsetExpression(Expression offset) {
    // A null offset is ignored, so the default cannot be restored through this overload.
    if (offset == null)
      return;
    symbolIconOffsetExpression = offset;
    showSelectedLevel();
  }

  public void setSymbolIconOffsetExpressionString(String offset) {
    // An empty string passes null to the Expression overload, which ignores it.
    if (TextUtils.isEmpty(offset)) {
      setSymbolIconOffsetExpression(null);
      return;
    }
    symbolIconOffsetExpression = Expression.Converter.convert(offset);
    showSelectedLevel();
  }

  /**
   * Sets the icon size; null restores the default.
   * @param expression the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolIconSizeExpression(Expression expression) {
    // Falls back to the density-bound resource expression.
    symbolIconSizeExpression = expression == null ? defaultSymbolIconSizeExpression : expression;
    showSelectedLevel();
  }

  /**
   * Sets the icon size from an expression string; an empty string restores the default.
   * @param expression the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolIconSizeExpressionString(String expression) {
    // An empty string restores the default.
    if (TextUtils.isEmpty(expression)) {
      setSymbolIconSizeExpression(null);
      return;
    }
    symbolIconSizeExpression = Expression.Converter.convert(expression);
    showSelectedLevel();
  }

  /**
   * A value specifies if the texts can be overlapped on the map.
   * @param overlap    the input boolean value to be seen by the Mapbox system
   */
  public void setSymbolTextAllowOverlap(boolean overlap) {
    // Stored as 0 or 1 and reapplied by showLevel.
    if (symbolTextAllowOverlap == (overlap ? 1 : 0))
      return;

    symbolTextAllowOverlap = overlap ? 1 : 0;
    showSelectedLevel();
  }

  /**
   * A value specifies if placement of a symbol's text affects the placement of
   * other features.
   * @param ignore    the input boolean value to be seen by the Mapbox system
   */
  public void setSymbolTextIgnorePlacement(boolean ignore) {
    // Stored as 0 or 1 and reapplied by showLevel.
    if (symbolTextIgnorePlacement == (ignore ? 1 : 0))
      return;

    symbolTextIgnorePlacement = ignore ? 1 : 0;
    showSelectedLevel();
  }

  /**
   * Offset distance of text from its anchor; null restores the default.
   * @param offset    the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolTextOffsetExpression(Expression offset) {
    // null restores the offset loaded from resources in onCreate.
    if (offset == null) {
      symbolTextOffsetExpression = textOffsetExpression;
      showSelectedLevel();
      return;
    }
    symbolTextOffsetExpression = offset;
    showSelectedLevel();
  }

  public void setSymbolTextOffsetExpressionString(String offset) {
    // An empty string restores the default offset.
    if (TextUtils.isEmpty(offset)) {
      setSymbolTextOffsetExpression(null);
      return;
    }
    symbolTextOffsetExpression = Expression.Converter.convert(offset);
    showSelectedLevel();
  }

  /**
   * Sets the text size; null restores the default.
   * @param expression the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolTextSizeExpression(Expression expression) {
    // The default is null until addMapLayers has set it.
    symbolTextSizeExpression = expression == null ? defaultSymbolTextSizeExpression : expression;
    showSelectedLevel();
  }

  /**
   * Sets the text size from an expression string; an empty string restores the default.
   * @param expression the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolTextSizeExpressionString(String expression) {
    // An empty string restores the default size.
    if (TextUtils.isEmpty(expression)) {
      setSymbolTextSizeExpression(null);
      return;
    }
    symbolTextSizeExpression = Expression.Converter.convert(expression);
    showSelectedLevel();
  }

  /**
   * Set whether the map view should respond the tilt gesture from the user interface.
   * @param isTiltGestureEnabled Set value as "true" to enable this type of gesture, and vice versa
   */
  public void setTiltGestureEnabled(boolean isTiltGestureEnabled) {
    // Applied immediately when the map exists.
    if (isTiltGestureEnabled == tiltEnabled)
      return;
    tiltEnabled = isTiltGestureEnabled;

    if (mapboxMap != null)
      mapboxMap.getUiSettings().setTiltGesturesEnabled(tiltEnabled);
  }

  /**
   * Sets the tilt range for map interaction.
   *
   * @param minTilt The minimum tilt
   * @param maxTilt The maximum tilt
   */
  public void setTiltRange(double minTilt, double maxTilt) {
    // Step 1: check inputs
    String note = validateRange(minTilt, "minTilt");
    // Both bounds are checked before either is stored, so a rejected call changes nothing.
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    note = validateRange(maxTilt, "maxTilt");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    // Example: 50 and 40 are rejected, 40 and 50 are accepted.
    if (minTilt > maxTilt) {
      Log.e("CustomMapFragment", "minTilt must not be larger than maxTilt");
      return;
    }

    // Step 2: assign to global variables
    this.minTilt = minTilt;
    this.maxTilt = maxTilt;

    // Pushed to the map at once; later loads reapply them through applyMapSettings.
    if (mapboxMap != null) {
      mapboxMap.setMinPitchPreference(this.minTilt);
      mapboxMap.setMaxPitchPreference(this.maxTilt);
    }
  }

  /**
   * Determines whether the location button appears on the map canvas.
   *
   * @param visible true for showing the button. false to hide the button.
   */
  public void setToggleLocationButtonEnabled(boolean visible) {
    // Hidden means INVISIBLE, so the button keeps its place.
    if (visible == buttonVisible)
      return;
    buttonVisible = visible;

    // Applied only after load; applyMapSettings shows the stored state at load.
    if (loadState == LoadStatus.SUCCESS)
      locateButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Determines whether the zone label is visible in the UI.
   *
   * @param visible true if you want to show the zone label. false to hide it.
   */
  public void setZoneLabelEnabled(boolean visible) {
    // Hidden means INVISIBLE.
    if (visible == zoneLabelEnabled)
      return;
    zoneLabelEnabled = visible;

    // Applied only after load.
    if (loadState == LoadStatus.SUCCESS)
      titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Determines where in the map canvas the zone name is placed.
   * This feature is helpful to avoid overlapping on the screen with other texts
   * on the canvas.
   *
   * @param gravity Combination of Gravity constants specifying where the zone name is placed
   */
  public void setZoneLabelGravity(int gravity) {
    // Stored before load and applied by applyMapSettings.
    if (zoneLabelGravity == gravity)
      return;
    zoneLabelGravity = gravity;

    // The margin is cpn_txtzone_margin, the same as at load.
    if (loadState == LoadStatus.SUCCESS)
      applyLayoutGravity(zoneLabelGravity, titleView, getResources().getDimensionPixelSize(R.dimen.cpn_txtzone_margin));
  }

    public void setZoomGestureEnabled(boolean zoomEnabled) {
        // Same value means no change, and the UI settings are touched only when the map exists.
        if (zoomEnabled == this.zoomEnabled) {
            return;  // No changes
        }
        this.zoomEnabled = zoomEnabled;
        if (mapboxMap != null) {
            mapboxMap.getUiSettings().setZoomGesturesEnabled(this.zoomEnabled);
        }

    }
    public void setZoomRange(double minZoom, double maxZoom) {
        // Check valid range
        String invalidMessage = validateZoomRange(minZoom, "minZoom");
        // Both bounds are validated before either is stored.
        if (invalidMessage != null) {
            Log.e(TAG, invalidMessage);
            return;
        }
        invalidMessage = validateZoomRange(maxZoom, "maxZoom");
        if (invalidMessage != null) {
            Log.e(TAG, invalidMessage);
            return;
        }
        // Example: 18 and 16 are rejected.
        if (minZoom > maxZoom) {
            Log.e(TAG, "minZoom must not be larger than maxZoom");
            return;
        }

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
        // Restyles every layer for one level; it does nothing before loadState is SUCCESS, which
        // is why finishLoading sets SUCCESS before calling it.
        if (loadState != LoadStatus.SUCCESS) {
            return;
        }
        // Every per-level filter starts with this level equality.
        Expression levelFilter = eq(get("level"), literal(level));
        // Outline features whose type is level form the floor base.
        setLayerFilter("levelbase-layer", all(levelFilter, eq(Expression.get("type"), Expression.literal("level"))));
        // Walkway-like features, or any with below_path 1, are drawn below the route lines; e.g. a
        // garden feature or a below_path 1 corridor goes here.
        setLayerFilter(WALKWAY_LAYER, all(levelFilter, neq(Expression.get("type"), Expression.literal("level")),
                any(in(Expression.get("category"), Expression.literal(WALKWAY_CATEGORIES)), eq(Expression.get("below_path"), Expression.literal(1)))));
        // The exact complement within the level, drawn above the route lines so units cover the
        // route where they overlap.
        setLayerFilter(FULL_LAYER, all(levelFilter, neq(get("type"), literal("level")),
                all(not(in(get("category"), literal(WALKWAY_CATEGORIES))), neq(get("below_path"), literal(1)))));
        Layer layer;
        // getLayer returns null before the style exists; the set helpers ignore a null layer.
        layer = getLayer("poi-clickable-layer");

        // POI symbols are filtered by level only.
        setLayerFilter(layer, levelFilter);
        // icon_text features use a centred icon with no offset and top-anchored text with the
        // default offset; other features use the configured anchor and offsets. Example: with
        // minimumZoomToShowIcon 17, icons are hidden at zoom 16.9 and shown at 17.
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

        // The route line is filtered to the shown level; its width and colour follow the
        // background settings.
        layer = getLayer("nav-line-layer");
        setLayerFilter(layer, levelFilter);
        setLayerProperties(layer,
                lineColor(navigationLineBackgroundColor),
                lineWidth(navigationLineBackgroundWidthExpression));
        // No filter here: prepareAnimatedLines only feeds the lines of the level it is given.
        layer = getLayer("animated-line-layer");
        setLayerProperties(layer,
                lineColor(navigationLineForegroundColor),
                lineWidth(navigationLineForegroundWidthExpression));
        // Instruction symbols are filtered by the level their feature was created on, which is the
        // level being left.
        layer = getLayer("navigation-instruction-layer");
        setLayerFilter(layer, levelFilter);
        // Unknown styles leave the layer's previous properties in place.
        switch (navigationInstructionOverlayStyle) {
            // Both text and icon are blanked so nothing shows.
            case NAVIGATION_INSTRUCTION_OVERLAY_NONE:
                setLayerProperties(layer,
                        // override undesired properties
                        textField(""),
                        iconImage("")
                );
                break;
            // Both text styles show the text built in buildNavigationFeatures; only its verbs
            // differ.
            case NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN: // Render mode implementation
            case NAVIGATION_INSTRUCTION_OVERLAY_TEXT_GOTO:
                setLayerProperties(layer,
                        textField(get("text")),
                        iconImage(""),
                        textColor(Expression.color(navigationInstructionTextColor)),
                        textSize(navigationInstructionTextSizeExpression)
                );
                break;
            // next-step-image is the fallback icon added in addMarkerImages.
            case NAVIGATION_INSTRUCTION_OVERLAY_NEXT_STEP_BUTTON: // Icon mode implementation
                setLayerProperties(layer,
                        // override undesired properties
                        textField(""),
                        iconImage(TextUtils.isEmpty(nextStepIconName) ? // reset nextStepIconName to default if not valid
                                "next-step-image" :
                                nextStepIconName),
                        iconSize(nextStepIconSizeExpression)
                );
                break;
            default:
                break;
        }
        // The remaining marker and highlight layers only need the level filter.
        setLayerFilter("highlight-poi-layer", levelFilter);
        setLayerFilter("markers-style-layer", levelFilter);
        setLayerFilter("custom-markers-style-layer", levelFilter);
        setLayerFilter("auto-navigation-layer", levelFilter);
        // Lets the arrival checker react to the new level.
        arrivalChecker.onLevelChanged(level);
    }

    /**
     * prepare the animated line source by initializing an animated list
     *
     * @param level level of animation
     */
    private void prepareAnimatedLines(int level) {
        // Samples each route line of the given level every meter and starts a 100 ms timer that
        // grows the lines point by point.
        NavigationRoute route = routeRef.get();
        if (route == null) {
            return;
        }

        // Disposing the previous timer clears the animated source through its doOnDispose hook.
        disposeTimer();
        LinkedList<PendingAction> pendingActionList = new LinkedList<>();
        // Lines come from the route stored by showRoute, one per consecutive run on a level.
        List<Feature> lineList = route.lineFeatures.features();
        for (Feature feature : lineList) {
            // Lines on other levels are skipped.
            if (feature.getNumberProperty("level").intValue() != level) {
                continue;
            }
            LineString lineString = (LineString) feature.geometry();
            PendingAction action = new PendingAction();
            // Example: a 12.4 m line rounds to 12, giving points at 0, 1, ... 11 m along it.
            double totalLength = TurfMeasurement.length(lineString, "meters");
            long roundLength = Math.round(totalLength);
            action.points = new ArrayList<>();
            for (double i = 0.0; i < roundLength; i += 1.0) {
                action.points.add(TurfMeasurement.along(lineString, i, "meters"));
            }
            // Lines shorter than half a meter round to 0 and produce no points, so they are not
            // animated.
            if (action.points.size() == 0) {
                continue;
            }
            action.index = 0;
            action.visible = new ArrayList<>();
            pendingActionList.add(action);
        }

        // With nothing to animate the timer is not restarted and the source stays empty.
        if (pendingActionList.size() == 0) {
            animatedLines.set(null);
            return;
        }
        animatedLines.set(pendingActionList);
        // Ticks arrive on the main thread, where animateLines writes the source.
        animationSubscription = Observable.interval(100L, TimeUnit.MILLISECONDS).timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(this::clearAnimatedLineSource)
                .subscribe(this::animateLines);
    }

    /**
     * Request my current location permissions
     */
    private void requestPermissionIfNeeded() {
        // The flag limits the request to once per fragment instance, even after a denial.
        if (permissionRequested) {
            return;
        }
        if (!isLocationPermissionGranted()) {
            permissionRequested = true;
            requestLocationPermission();
        }
    }

    /**
     * Loads the data of the SDK's new objects after a reset. dataLoadCallback then finishes the
     * loading, as it does for the first load.
     */
    private void startLoading() {
        // Called after reset with the SDK's current objects.
        requestPermissionIfNeeded();
        // The result arrives through dataLoadCallback.
        dataApi.initialize();
    }

    // loads all icons for a load in the background and applies them on the main thread
    private void loadIconsAsync(int requestId) {
        // Decoding runs on an IO thread; the result is applied on the main thread, and both steps
        // check the generation.
        Observable.fromCallable(() -> {
            return loadCategoryIcons(requestId);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(icons -> {
                    updateImages(requestId, icons);
                });
    }

    /**
     * Runs finishLoading once the load is ONGOING, the style exists, the DataApi is set and the
     * data has finished.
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
        // The current generation is passed so the icon load can be matched against it later.
        finishLoading(loadGeneration);
    }

    /**
     * Called when the initialization is failed.
     */
    private void failInitialization() {
        // Failures after a success or after an earlier failure are ignored.
        if (loadState != LoadStatus.ONGOING) {
            return;
        }
        loadState = LoadStatus.FAILED;
        if (mapInitListener != null) {
            mapInitListener.onFailed();
        }
    }

    /**
     * Returns the last heading of the compass engine, or NaN if none is available.
     */
    private float getCompassHeading() {
        // NaN means no heading; callers then leave the bearing unchanged.
        if (locationComponent == null) {
            return Float.NaN;
        }

        CompassEngine engine = locationComponent.getCompassEngine();
        if (engine == null) {
            return Float.NaN;
        }

        // Reads the last heading reported by the compass engine given to the location component.
        return engine.getLastHeading();
    }

    private void addEngineCallback() {
        // Registers only when loaded, permitted and resumed, since onResume posts this with a
        // delay and the state may have changed.
        if (loadState != LoadStatus.SUCCESS || !isLocationPermissionGranted() || !isResumed()) {
            return;
        }
        if (locationEngine != null) {
            locationEngine.addEngineStatusCallback(engineCallback);
        }
    }

    /** Clears the animated line source */
    private void clearAnimatedLineSource() throws Exception {
        // Used as the timer's dispose action, so the dotted line vanishes whenever the timer
        // stops.
        setSourceData("animated-line-source", EMPTY_FEATURES);
    }

    private void zoomToClickedPoi() {
        // Zoom 19, keeping the current tilt and bearing.
        Double zoom = 19d;
        goToPosition(clickedPoiHolder.getVenueLocation(), zoom, null, null, null);
    }

    private void refreshLevelSelection() {
        // Before load the title is blank.
        if (currentSection == null) {
            titleView.setText("");
        } else {
            String title = LocaleHelper.getName(getContext(), currentSection.getName());
            titleView.setText(title);
        }
        // Makes the spinner reread the zone's levels and the current level.
        levelAdapter.notifyDataSetChanged();
    }

    private void showSelectedLevel() {
        // Does nothing until initCamera has set a level.
        if (currentLevel == null) {
            return;
        }
        showLevel(currentLevel.getLevel());
    }

    /**
     * Called to reset navigation layers, stop animation timers, and hide navigation panel
     */
    private void resetNavigation() {
        // Returns every navigation field, source and timer to the idle state; stopNavigation,
        // failNavigation, arrival handling and error paths call it.
        setPanelVisible(false);
        // Removes the destination marker, id 2, and pushes the markers source.
        removeFeatureById(2, true);
        // Also cancels any demonstration animator and re-enables the blue dot.
        stopAnimation();
        // Set before the sources are cleared, so handlers that check the mode see navigation as
        // over.
        navigationMode = NavigationMode.None;
        demonstrationOrigin = null;
        destinationObject = null;
        destinationNode = null;
        destinationLocation = null;
        isNearPath = false;
        navigationPaths = null;
        routeRef.set(null);
        animatedLines.set(null);
        // Both route sources are emptied so the route and instructions vanish at once.
        setSourceData("nav-line-source", EMPTY_FEATURES);
        setSourceData("navigation-instruction-source", EMPTY_FEATURES);
        // Stops the dotted-line timer, which clears the animated source.
        disposeTimer();
        // Stops the refresh timer without starting a new one.
        scheduleRefresh(true);
        // Clears the arrival checker's navigation state.
        arrivalChecker.reset();
    }

    /**
     * Fill correct information in the bottom navigation panel (from data model)
     */
    private void updateNavigationLabels() {
        // Fills the panel labels in the current language from the current mode and the names set
        // by restoreSelections.
        Context appContext = getContext().getApplicationContext();
        Resources resource = LocaleHelper.getResources(getContext());
        //begin with the labels for origin and destination location
        originLabel.setText(resource.getText(R.string.cpn_navigation_origin_label));
        destinationLabel.setText(resource.getText(R.string.cpn_navigation_destination_label));

        //populate the origin location accordingly
        if (navigationMode == NavigationMode.FromCurLocBegin ||
                navigationMode == NavigationMode.FromCurLocContinue) {
            // Guidance always shows the localised current-location label with no address.
            originNameText.setText(resource.getString(R.string.cpn_my_current_location));
            originAddressText.setText("");
        } else if (navigationMode == NavigationMode.Demonstration) {
            // Demonstrations show the origin's own name and address.
            originNameText.setText(LocaleHelper.getName(appContext, originName));
            originAddressText.setText(LocaleHelper.getName(appContext, originAddress));
        }

        //populate the bottom panel with labels for selecting the destination point
        if (destinationObject != null) {
            // The destination labels are filled only when a destination exists.
            String name = LocaleHelper.getName(appContext, destinationName);
            destinationNameText.setText(name);

            String address = LocaleHelper.getName(appContext, destinationAddress);
            destinationAddressText.setText(address);
        }

        // Update the action button
        actionButton.setText(resource.getString(R.string.cpn_end_navigation));
        // Informs the arrival checker that the navigation labels changed.
        arrivalChecker.onNavigationUpdated();
    }

    /**
     * show route on map based on data model (navigationpaths object)
     * NavigationPaths object is an array of paths
     */
    private void showRoute() {
        // apply the lines onto navigation layers
        NavigationRoute route = buildNavigationFeatures(navigationPaths);

        // Stored for prepareAnimatedLines before the sources change.
        routeRef.set(route);
        // The route lines and instruction symbols are written to their two sources.
        setSourceData("nav-line-source", route.lineFeatures);
        setSourceData("navigation-instruction-source", route.instructionFeatures);
    }

    /**
     * Registers the fixed images used by the marker, highlight, next-step and auto-navigation
     * layers; reset removes the same four names.
     */
    private void addMarkerImages() {
        Resources resources = getResources();
        // A drawable set through setPoiMarker is used instead of the built-in marker.
        if (markerDrawable == null) {
            markerDrawable = getResources().getDrawable(R.drawable.cpn_ic_poimarker, null);
        }
        // The same drawable object is added under the marker image name for every load.
        mapStyle.addImage("marker-image", markerDrawable);
        mapStyle.addImage("highlight-image", resources.getDrawable(R.drawable.bg_circle, null));
        mapStyle.addImage("next-step-image", resources.getDrawable(R.drawable.next_step, null));
        Drawable autoNavDrawable = resources.getDrawable(R.drawable.bg_auto_nav_dot, null);
        mapStyle.addImage("auto-navigation-layer", autoNavDrawable);
    }

    /**
     * Sets the first camera position and the current section and level; it needs the zoom and tilt
     * ranges, sections, polygons and bounds from the earlier steps of finishLoading.
     */
    private void initCamera() {
        Resources r = getResources(); Bundle b = getArguments();
        // Each camera property is filled from a setter value first, then from the arguments, then
        // from resources.
        CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
        // Bearing
        if (Double.isNaN(initialBearing)) {
            // The bundle bearing is used only if no bearing was set.
            if (b.containsKey("initialCameraBearing"))
                initialBearing = b.getDouble("initialCameraBearing");
            else
                initialBearing = readDimensionFloat(r, R.dimen.cpn_mapview_camera_initial_bearing);
        }
        // Bearing is not range-checked.
        cameraBuilder.bearing(initialBearing);
        // Tilt
        String id = "initialTilt";
        // Tilt has no bundle key; the resource is the only fallback, and the name used in error
        // messages follows the source.
        if (Double.isNaN(initialTilt)) {
            initialTilt = readDimensionFloat(r, R.dimen.cpn_mapview_camera_initial_tilt);
            id = "cpn_mapview_camera_initial_Tilt";
        }
        // Invalid values throw, which ends finishLoading before SUCCESS is set.
        String sCheck = validateRange(initialTilt, id);
        if (sCheck != null)
            throw new IllegalArgumentException(sCheck);
        // applyMapSettings runs earlier in finishLoading, so minTilt and maxTilt are already
        // resolved here.
        if (initialTilt < minTilt || initialTilt > maxTilt)
            throw new IllegalArgumentException(
                    String.format("%s must be between within the range defined by %s and %s", id, minTilt, maxTilt));
        // Example: with a range of 0 to 45, an initial tilt of 50 throws.
        cameraBuilder.tilt(initialTilt);
        // Initial Zoom
        id = "initialZoom";
        // A bundle zoom is used before the resource zoom when no zoom was set.
        if (Double.isNaN(initialZoom)) {
            if (b.containsKey("initialCameraZoom")) {
                initialZoom = b.getDouble("initialCameraZoom");
                id = "BUNDLE_KEY_INITIAL_CAMERA_ZOOM";
            } else {
                initialZoom = r.getInteger(R.integer.cpn_mapview_camera_initial_zoom);
                id = "cpn_mapview_camera_initial_zoom";
            }
        }
        // Zoom must lie within 0 to 25.5 and within the configured range.
        sCheck = validateZoomRange(initialZoom, id);
        if (sCheck != null)
            throw new IllegalArgumentException(sCheck);
        // Example: initial zoom 14 with a range of 15 to 22 throws.
        if (initialZoom < minZoom || initialZoom > maxZoom)
            throw new IllegalArgumentException(
                    String.format("%s must be between within the range defined by %s and %s", id, minZoom, maxZoom));
        cameraBuilder.zoom(initialZoom);
        // Initial location
        if (Double.isNaN(initialLatitude) && b.containsKey("initialCameraLatitude")) {
            // Bundle coordinates outside the valid ranges throw instead of being ignored.
            initialLatitude = b.getDouble("initialCameraLatitude");
            if (Double.isNaN(initialLatitude) || initialLatitude < -90.0 || initialLatitude > 90.0)
                throw new IllegalArgumentException("BUNDLE_KEY_INITIAL_CAMERA_LATITUDE must be between -90 and 90 degree");
        }
        // Longitude is read independently; a latitude alone does not produce a camera target.
        if (Double.isNaN(initialLongitude) && b.containsKey("initialCameraLongitude")) {
            initialLongitude = b.getDouble("initialCameraLongitude");
            if (Double.isNaN(initialLongitude) || initialLongitude < -180.0 || initialLongitude > 180.0)
                throw new IllegalArgumentException("BUNDLE_KEY_INITIAL_CAMERA_LONGITUDE must be between -180 and 180 degree");
        }

        // Without both coordinates the target is chosen below.
        Point locPt;
        // Only both coordinates together make a point.
        if (!Double.isNaN(initialLatitude) && !Double.isNaN(initialLongitude))
            locPt = Point.fromLngLat(initialLongitude, initialLatitude);
        else
            locPt = null;

        Level lvl;
        // Default level slug from the stored venue info, if any.
        Info inf = dataApi.loadStoredInfo();
        String defLvl = inf == null ? null : inf.getDefaultLevelSlug();
        // The level code may be unknown, which leaves lvl null.
        lvl = defLvl == null ? null : dataApi.getLevelByCode(defLvl);
        Section section = null;
        // With a default level, the camera centres on that level's zone unless the given point
        // already lies inside it.
        if (lvl != null) {
            Log.d("CustomMapFragment", "Initial display: Attempt with default level");
            section = sectionsById.get(lvl.getZoneCode());
            Polygon poly = polygonsByZone.get(lvl.getZoneCode());
            // Example: a zone polygon with bbox [10, 20, 12, 24] centres the camera at longitude
            // 11, latitude 22.
            if (poly != null && (locPt == null || section == null || !TurfJoins.inside(locPt, poly))) {
                double[] bbox = TurfMeasurement.bbox(poly);
                double pX = (bbox[0] + bbox[2]) / 2;
                double pY = (bbox[1] + bbox[3]) / 2;
                locPt = Point.fromLngLat(pX, pY);
            }
        }
        // Fallback when there is no usable default level: picks the lowest non-negative level
        // number over all zones, and among zones having that number the one whose centre is
        // nearest the point.
        if (section == null || lvl == null || locPt == null) {
            Log.d("CustomMapFragment", "Initial display: Attempt with default method");
            // Without a point, the centre of all section bounds is used.
            if (locPt == null) {
                LatLng center = bounds.getCenter();
                locPt = Point.fromLngLat(center.getLongitude(), center.getLatitude());
            }
            // Example: zone A has levels 0 and 1 with its centre 300 m away and zone B has level 0
            // at 100 m; B at level 0 is chosen.
            double curDist = 1000000000d;
            section = null;
            lvl = null;
            // Iterates sections by zone code; each zone must have a polygon and a level list.
            for (Map.Entry<String, Section> sectionEntry : sectionsById.entrySet()) {
                Section sec = sectionEntry.getValue();
                Polygon poly = polygonsByZone.get(sec.getZoneCode());
                // Zone centre is the centre of the polygon's bounding box.
                double[] bbox = TurfMeasurement.bbox(poly); // bounding box
                double pX = (bbox[0] + bbox[2]) / 2;
                double pY = (bbox[1] + bbox[3]) / 2;
                Point secCenterPt = Point.fromLngLat(pX, pY);

                double secDist = TurfMeasurement.distance(locPt, secCenterPt, "meters");
                // Levels of the zone, highest first.
                for (Level _lvl : levelsByZone.get(sectionEntry.getKey())) {
                    // Basement levels are never chosen here.
                    if (_lvl.getLevel() < 0)
                        continue;
                    // A lower non-negative level always wins, whatever its distance.
                    if (lvl == null || _lvl.getLevel() < lvl.getLevel()) {
                        lvl = _lvl;
                        section = sec;
                        curDist = secDist;
                    } else if (locPt != null && _lvl.getLevel() == lvl.getLevel() && secDist < curDist) {
                        lvl = _lvl;
                        section = sec;
                        curDist = secDist;
                    }
                }
            }
            // Only reached when every level is negative or no zone has levels.
            if (section == null || lvl == null) {
                Log.d("CustomMapFragment", "Initial display: Just pick first-given values");
                // Falls back to the first section DataApi reports.
                section = dataApi.getSections().get(0);
                List<Level> levels = levelsByZone.get(section.getZoneCode());
                // The list is sorted highest first, so the last entry is the lowest level.
                lvl = levels.get(levels.size() - 1);
            }
        }

        // State is set before the title and spinner are refreshed.
        currentSection = section;
        currentLevel = lvl;
        refreshLevelSelection();
        // The target is the resolved point, and the camera jumps there without animation.
        cameraBuilder.target(new LatLng(locPt.latitude(), locPt.longitude()));
        mapboxMap.setCameraPosition(cameraBuilder.build());
    }

    /**
     * Adds every source and layer the fragment uses and stacks them around the location
     * component's layers; sources and layers are recorded so a reset removes them.
     */
    private void addMapLayers() {
        // The venue GeoJSON text serves both as the map source and as input for the font-size
        // parse.
        String geoJson = dataApi.readGeoJsonFile();
        // A font_expression in the venue GeoJSON takes precedence over the resource text size.
        Expression serverTextSize = parseFontSizeExpression(geoJson);
        if (serverTextSize != null)
            defaultSymbolTextSizeExpression = serverTextSize;
        else
            defaultSymbolTextSizeExpression = Expression.Converter.convert(
                    getResources().getString(R.string.cpn_text_size_expression));
        // A size set by the caller is kept; otherwise the default just resolved is used.
        if (symbolTextSizeExpression == null)
            symbolTextSizeExpression = defaultSymbolTextSizeExpression;
        // Built now so the first showLevel has a label expression.
        emptyUnitExpression = buildLabelExpression();
        // Each source starts empty except the venue data and the two marker collections, which
        // keep markers added before load.
        addSource(new GeoJsonSource("origin-geojson-source", geoJson));
        addSource(new GeoJsonSource("nav-line-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource("animated-line-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource("navigation-instruction-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource(MARKERS_SOURCE_ID, markersCollection));
        addSource(new GeoJsonSource(CUSTOMER_MARKERS_SOURCE, customMarkers));
        addSource(new GeoJsonSource(HIGHLIGHT_SOURCE, EMPTY_FEATURES));
        // Source of the demonstration dot moved by onSegmentAnimationUpdate.
        addSource(new GeoJsonSource("auto-navigation", EMPTY_FEATURES));

        // Layer opacities below come from float dimension resources.
        Resources r = getResources();
        // base map layers.
        final float layerOpacity = readDimensionFloat(r, R.dimen.cpn_walkway_layer_opacity);
        // Both a flat and an extruded variant of each venue layer are built; layerVariant picks
        // one below, and both share an id so only one can be added.
        FillExtrusionLayer levelbaseExtrusion = new FillExtrusionLayer("levelbase-layer", "origin-geojson-source");
        levelbaseExtrusion.setProperties(
                fillExtrusionColor(get("fill")),
                fillExtrusionHeight(get("height")),
                fillExtrusionBase(get("base_height")),
                fillExtrusionOpacity(layerOpacity));

        // Flat variant of the floor base with the same colour and opacity.
        FillLayer levelbaseFill = new FillLayer("levelbase-layer", "origin-geojson-source");
        levelbaseFill.setProperties(
                fillColor(get("fill")),
                fillAntialias(true),
                fillOpacity(layerOpacity));

        FillExtrusionLayer walkwayExtrusion = new FillExtrusionLayer(WALKWAY_LAYER, "origin-geojson-source");
        walkwayExtrusion.setProperties(
                fillExtrusionColor(get("fill")),
                fillExtrusionHeight(get("height")),
                fillExtrusionBase(get("base_height")),
                fillExtrusionOpacity(layerOpacity));

        FillLayer walkwayFill = new FillLayer(WALKWAY_LAYER, "origin-geojson-source");
        walkwayFill.setProperties(
                fillColor(get("fill")),
                fillAntialias(true),
                fillOpacity(layerOpacity));

        // Navigation in body
        LineLayer routeLine = new LineLayer("nav-line-layer", "nav-line-source");
        // Route line: round caps and joins; colour and width come from showLevel.
        routeLine.setProperties(
                lineCap(Property.LINE_CAP_ROUND), lineJoin(Property.LINE_JOIN_ROUND));
        // Dotted line fed by animateLines.
        LineLayer dottedLine = new LineLayer("animated-line-layer", "animated-line-source");
        dottedLine.setProperties(lineDasharray(LINE_DASH_PATTERN),
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND));

        // Units use their own opacity resource.
        final float fullLayerOpacity = readDimensionFloat(r, R.dimen.cpn_full_layer_opacity);
        FillExtrusionLayer fullLevelExtrusion = new FillExtrusionLayer(FULL_LAYER, "origin-geojson-source");
        fullLevelExtrusion.setProperties(
                fillExtrusionColor(get("fill")),
                fillExtrusionHeight(get("height")),
                fillExtrusionBase(get("base_height")),
                fillExtrusionOpacity(fullLayerOpacity));

        FillLayer fullLevelFill = new FillLayer(FULL_LAYER, "origin-geojson-source");
        fullLevelFill.setProperties(
                fillColor(get("fill")),
                fillAntialias(true),
                fillOpacity(fullLayerOpacity));

        // Instruction symbols: text, icon and size are set in showLevel according to the overlay
        // style.
        SymbolLayer navInstructionSymbol = new SymbolLayer("navigation-instruction-layer", "navigation-instruction-source");
        navInstructionSymbol.withProperties(
                textHaloWidth(0.7F),
                textAnchor(Property.TEXT_ANCHOR_TOP),
                textIgnorePlacement(false),
                textAllowOverlap(false),
                textHaloColor(color(r.getColor(android.R.color.white))),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(false),
                iconAllowOverlap(false)
        );
        // Icon name: none for text-only features, else primary_icon when present, else the primary
        // category code; these names must match images added by updateImages.
        SymbolLayer pointOfInterest = new SymbolLayer("poi-clickable-layer", "origin-geojson-source");
        pointOfInterest.withProperties(
                iconImage(
                        Expression.switchCase(
                                eq(get("icon_format"), literal("text")),
                                literal(""),
                                has("primary_icon"),
                                get("primary_icon"),
                                get("primary_category_code")
                        )
                ),
                textTransform(poiTextTransform),
                textColor(get("color", get("style", get("poi")))),
                textHaloColor(color(r.getColor(android.R.color.white))),
                textHaloWidth(0.7F)
        );

        // Markers always draw and never hide other symbols; the icon and scale come from each
        // feature.
        SymbolLayer markersStyleLayer = new SymbolLayer("markers-style-layer", MARKERS_SOURCE_ID);
        markersStyleLayer.withProperties(
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
                iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                iconImage(get("image_name")),
                iconSize(get("image_scale"))
        );

        // Custom markers can hide each other; image_z_order decides placement priority.
        SymbolLayer cusMarkersStyleLayer = new SymbolLayer("custom-markers-style-layer", CUSTOMER_MARKERS_SOURCE);
        cusMarkersStyleLayer.withProperties(
                iconAllowOverlap(false),
                iconIgnorePlacement(false),
                iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                iconImage(get("image_name")),
                iconSize(get("image_scale")),
                symbolSortKey(get("image_z_order"))
        );

        // The highlight label reads the name for the current language code, from the nested poi
        // object when present.
        String locale = LocaleHelper.getLanguageCode(getContext(), true);
        // The highlight icon is drawn under the label text, which is anchored at its top.
        SymbolLayer highlightPOISymbol = new SymbolLayer("highlight-poi-layer", HIGHLIGHT_SOURCE);
        highlightPOISymbol.withProperties(
                textAnchor(Property.TEXT_ANCHOR_TOP),
                textOffset(new Float[]{0.0f, 0.5f}),
                textHaloWidth(0.7F),
                textColor(literal("#FF0000")),
                textAllowOverlap(true),
                textHaloColor(color(r.getColor(android.R.color.white))),
                textField(Expression.switchCase(has("poi"),
                        get(locale, get("name", get("poi"))),
                        get(locale, get("name"))
                )),
                textSize(defaultSymbolTextSizeExpression),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconImage("highlight-image"),
                iconSize(iconScale),
                iconAllowOverlap(true),
                iconIgnorePlacement(true)
        );

        // The demonstration dot uses the image named like the layer.
        SymbolLayer autoNavigationSymbol = new SymbolLayer("auto-navigation-layer", "auto-navigation");
        autoNavigationSymbol.withProperties(
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconImage("auto-navigation-layer"),
                iconSize(iconScale));

        // find the first and the last built-in location layers
        String firstLocationLayerId = null;
        // First and last layers of the location component, found by their id prefix.
        String lastLocationLayerId = null;
        // The first matching id sets both bounds; later ones only move the upper bound.
        for (Layer layer : mapStyle.getLayers()) {
            String id = layer.getId();
            // Layers outside the location component are skipped.
            if (!id.startsWith("mapbox-location"))
                continue;
            // Only ids with the mapbox-location prefix reach this point.
            if (firstLocationLayerId == null) {
                lastLocationLayerId = firstLocationLayerId = id;
            } else
                lastLocationLayerId = id;
        }

        // The first list goes below the location layers and the second above, so the blue dot
        // draws over the venue and route but under markers and instructions.
        List<Layer> firstList = new ArrayList<>(), secondList = new ArrayList<>();
        // Any value other than 1, including -1, uses flat layers.
        if (layerVariant != 1) {
            firstList.add(levelbaseFill);
            firstList.add(walkwayFill);
        } else {
            firstList.add(levelbaseExtrusion);
            firstList.add(walkwayExtrusion);
        }
        // The route lines sit between the walkway and unit layers.
        firstList.add(routeLine);
        firstList.add(dottedLine);
        if (layerVariant != 1) {
            firstList.add(fullLevelFill);
        } else {
            firstList.add(fullLevelExtrusion);
        }
        // POI labels and the highlight come after the units within the first list.
        firstList.add(pointOfInterest);
        firstList.add(highlightPOISymbol);
        // Second list: markers, custom markers, instructions, demonstration dot.
        secondList.add(markersStyleLayer);
        secondList.add(cusMarkersStyleLayer);
        secondList.add(navInstructionSymbol);
        secondList.add(autoNavigationSymbol);

        // Without location layers every layer is appended on top, in list order.
        if (firstLocationLayerId == null) {
            for (Layer layer : firstList)
                addLayer(layer, null, 0);
            for (Layer layer : secondList)
                addLayer(layer, null, 0);
        } else {
            // Each layer goes right below the first location layer, so the later ones end up above
            // the earlier ones and list order is kept; the second list is added above the last
            // location layer in reverse, which also yields list order.
            for (Layer layer : firstList)
                addLayer(layer, firstLocationLayerId, -1);
            // reverse order
            for (int i = secondList.size() - 1; i >= 0; --i)
                addLayer(secondList.get(i), lastLocationLayerId, 1);
        }
        // Lets the arrival checker act once the layers exist.
        arrivalChecker.onLayersAdded();
    }

    /**
     * Rebuilds the translatable names and addresses for the panel from the current origin and
     * destination objects.
     */
    private void restoreSelections() {
        // In demonstration mode, the origin's display name and address become the origin name and
        // address labels.
        if (navigationMode == NavigationMode.Demonstration) {
            // demonstrationOrigin is already set by onDemonstrationResult when this runs.
            TranslatableTriple originInfo = buildDisplayInfo(demonstrationOrigin);
            originName = originInfo.name;
            originAddress = originInfo.address;
        } else {
            // Chained assignment setting both fields to null.
            destinationName = originAddress = null;
        }
        // The destination name and address are always rebuilt from destinationObject, whichever
        // branch ran above.
        TranslatableTriple destinationInfo = buildDisplayInfo(destinationObject);
        // The name shown in the arrival dialog during demonstrations comes from here.
        destinationName = destinationInfo.name;
        destinationAddress = destinationInfo.address;
    }

    /**
     * Shows the sub-views and applies the UI settings and camera limits; an invalid tilt or zoom
     * configuration throws IllegalArgumentException out of finishLoading.
     */
    private void applyMapSettings() {
        final Resources resources = getResources();
        final Bundle args = getArguments();

        // Zone label visibility and position use the stored settings.
        titleView.setVisibility(zoneLabelEnabled ? View.VISIBLE : View.INVISIBLE);
        applyLayoutGravity(zoneLabelGravity, titleView, resources.getDimensionPixelSize(R.dimen.cpn_txtzone_margin));

        levelSpinner.setVisibility(floorSelectorEnabled ? View.VISIBLE : View.INVISIBLE);
        // The map becomes visible here after load.
        mapView.setVisibility(View.VISIBLE);
        buttonsContainer.setVisibility(View.VISIBLE);

        applyLayoutGravity(buttonsGravity, buttonsContainer, resources.getDimensionPixelSize(R.dimen.cpn_buttons_column_margin));
        locateButton.setVisibility(buttonVisible ? View.VISIBLE : View.INVISIBLE);

        // Logo and attribution are hidden; compass and gestures follow the stored flags. Scroll
        // and zoom gestures are set only by their setters.
        final UiSettings uiSettings = mapboxMap.getUiSettings();
        // Turns off the Mapbox logo overlay.
        uiSettings.setLogoEnabled(false);
        uiSettings.setAttributionEnabled(false);
        uiSettings.setCompassEnabled(compassEnabled);
        uiSettings.setCompassGravity(compassGravity);
        uiSettings.setTiltGesturesEnabled(tiltEnabled);
        uiSettings.setRotateGesturesEnabled(rotateEnabled);

        // The camera target cannot leave the union of section rectangles.
        mapboxMap.setLatLngBoundsForCameraTarget(bounds);

        // The key name only labels error messages; it switches to the resource name when the value
        // comes from resources.
        String pref_key_min_tilt = "minTiltPreference";
        // Tilt bounds have no bundle keys; NaN falls back to resources.
        if(Double.isNaN(minTilt)) {
            minTilt = readDimensionFloat(resources, R.dimen.cpn_mapview_camera_min_tilt);
            pref_key_min_tilt = "cpn_mapview_camera_min_tilt";
        }
        // Invalid tilt throws, so loading stops before SUCCESS.
        String error_message = validateRange(minTilt, pref_key_min_tilt);
        if(error_message != null) throw  new IllegalArgumentException(error_message);

        String pref_key_max_tilt = "maxTiltPreference";
        if(Double.isNaN(maxTilt)) {
            maxTilt = readDimensionFloat(resources, R.dimen.cpn_mapview_camera_max_tilt);
            pref_key_max_tilt = "cpn_mapview_camera_max_tilt";
        }
        error_message = validateRange(maxTilt, pref_key_max_tilt);
        if(error_message != null) throw  new IllegalArgumentException(error_message);
        // Example: min 50 and max 40 throws.
        if (minTilt > maxTilt) {
            throw  new IllegalArgumentException(String.format("%s must not be larger than %s", pref_key_min_tilt, pref_key_max_tilt));
        }
        // Set here so initCamera can check the initial tilt against them.
        mapboxMap.setMinPitchPreference(minTilt);
        mapboxMap.setMaxPitchPreference(maxTilt);

        // Zoom bounds use the bundle before the resources when not set through setters.
        String pref_key_min_zoom = "minZoomPreference";
        if(Double.isNaN(minZoom)) {
            // The bundle value is read only while the field is NaN.
            if(args.containsKey("cameraMinZoom")) {
                minZoom = args.getDouble("cameraMinZoom");
                pref_key_min_zoom = "BUNDLE_KEY_CAMERA_MIN_ZOOM";
            } else {
                minZoom = resources.getInteger(R.integer.cpn_mapview_camera_min_zoom);
                pref_key_min_zoom = "cpn_mapview_camera_min_zoom";
            }
        }
        // Each bound must lie within 0 to 25.5.
        error_message = validateZoomRange(minZoom, pref_key_min_zoom);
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
        error_message = validateZoomRange(maxZoom, pref_key_max_zoom);
        if(error_message != null) throw new IllegalArgumentException(error_message);
        // Example: min 20 and max 18 throws.
        if(minZoom > maxZoom) {
            throw new IllegalArgumentException(String.format("%s must not be larger than %s", pref_key_min_zoom, pref_key_max_zoom));
        }
        // Set before initCamera checks the initial zoom against them.
        mapboxMap.setMinZoomPreference(minZoom);
        mapboxMap.setMaxZoomPreference(maxZoom);
    }

    /**
     * Rebuilds the zone maps, the bounds and the level indexes from DataApi; finishLoading runs it
     * first because every later step reads them.
     */
    private void loadSectionsAndLevels() {

        // Sections in DataApi order.
        final List<Section> sections = dataApi.getSections();
        sectionsById.clear();
        polygonsByZone.clear();
        // Bounds builder fed with each section's corners.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Point northEast, northWest, southEast, southWest;
        // Each section gets a polygon: its bounding when usable, otherwise its WSEN rectangle.
        for(Section item: sections) {
            List<List<Point>> coordinates = new ArrayList<>();
            boolean has_bounding;
            try {
                // Any exception while reading the bounding, such as a missing value, falls back to
                // the rectangle.
                Bounding bounding = item.getBounding();

                // Only type Polygon is read; other geometry types fall back to the rectangle.
                if(bounding.getType().equals("Polygon")) {
                    List<Point> items = new ArrayList<>();
                    // Coordinates are a flat list of longitude/latitude pairs; e.g. [114.1, 22.3,
                    // 114.2, 22.3, ...] gives (114.1, 22.3), (114.2, 22.3). Only one outer ring is
                    // built.
                    for(int i = 0; i < bounding.getCoordinates().size(); i+=2) {
                        items.add(Point.fromLngLat(bounding.getCoordinates().get(i), bounding.getCoordinates().get(i + 1)));
                    }
                    coordinates.add(items);
                    has_bounding = true;
                } else {
                    // Other types are logged per zone code.
                    Log.e("CustomMapFragment", String.format("Section %s: Cannot use polygon bounding because bounding.type is not 'Polygon'. Fallback to WSEN", item.getZoneCode()));
                    has_bounding = false;
                }
            } catch (Exception e) {
                // The stack trace is printed as well as the log line.
                Log.e("CustomMapFragment", String.format("Section %s: Cannot use polygon bounding due to corrupted processing. Fallback to WSEN", item.getZoneCode()));
                e.printStackTrace();
                has_bounding = false;
            }
            // WSEN order: west, south, east, north.
            final Double west = item.getWsen().get(0);
            final Double south  = item.getWsen().get(1);
            final Double east  = item.getWsen().get(2);
            final Double north  = item.getWsen().get(3);
            northWest = Point.fromLngLat(west, north);
            northEast = Point.fromLngLat(east, north);
            southEast = Point.fromLngLat(east, south);
            southWest = Point.fromLngLat(west, south);
            // The fallback ring is closed by repeating the north-west corner.
            if(!has_bounding) {
                coordinates = new ArrayList<>();
                // Five points: NW, NE, SE, SW, NW.
                coordinates.add(Arrays.asList(northWest, northEast, southEast, southWest, northWest));
            }

            // Sections are keyed by zone code, so two sections with one zone code leave the later
            // one.
            sectionsById.put(item.getZoneCode(), item);
            polygonsByZone.put(item.getZoneCode(), Polygon.fromLngLats(coordinates));

            // Bounds always use the WSEN corners, even when a polygon bounding was used.
            builder.include(new LatLng(northWest.latitude(), northWest.longitude()));
            builder.include(new LatLng(southEast.latitude(), southEast.longitude()));
        }
        // Camera limits and initCamera's last fallback use these bounds.
        bounds = builder.build();

        // Levels are regrouped from scratch on every load.
        levelsByZone.clear();
        levelIndex.clear();
        // Levels are grouped per zone and indexed by level number; a duplicate number in a zone
        // keeps the later Level in the index but both in the list.
        for(Level l: dataApi.getLevels()) {
            final String zoneCode = l.getZoneCode();
            if(!levelsByZone.containsKey(zoneCode)) {
                levelsByZone.put(zoneCode, new ArrayList<>());
                levelIndex.put(zoneCode, new HashMap<>());
            }
            levelsByZone.get(zoneCode).add(l);
            levelIndex.get(zoneCode).put(l.getLevel(), l);
        }
        // Sorted highest first, the order shown in the level spinner.
        for(List<Level> list: levelsByZone.values()) {
            // See compareLevels.
            Collections.sort(list, CustomMapFragment::compareLevels);
        }
    }

    /**
     * Shows the distance rounded to whole meters, e.g. 12.6 shows as "13m".
     */
    private void updateDistanceLabel() {
        // Unknown distances give an empty label.
        if(Double.isNaN(distanceMeters) || Double.isInfinite(distanceMeters)) {
            distanceLabel.setText("");
        } else {
            // Math.round gives a long, which is concatenated with the unit.
            distanceLabel.setText(Math.round(distanceMeters) + "m");
        }
    }

    /**
     * Gates every style change; a style that is still loading counts as not ready and is logged.
     */
    private boolean isStyleReady() {
        if(mapStyle == null) {
            Log.e("CustomMapFragment", "mapboxStyle is null");
            return false;
        }
        // A style that exists but is not fully loaded also counts as not ready.
        if(!mapStyle.isFullyLoaded()) {
            Log.e("CustomMapFragment", "mapboxStyle is not fully loaded");
            return false;
        }
        return true;
    }

    /**
     * Same padding on all four sides.
     */
    public void fitCameraInBoundingBox(List<Double> bb, int padding, MapboxMap.CancelableCallback callback) {
        fitCameraInBoundingBox(bb, padding, padding, padding, padding, callback);
    }

    /**
     * Shows an Android view anchored to a map coordinate; only enabled through the
     * cpn_enable_marker_view resource, which also decides whether the manager exists.
     */
    public void setMarkerView(View view, com.mapbox.mapboxsdk.geometry.LatLng position, MarkerView.OnPositionUpdateListener listener) {
        if(!getContext().getResources().getBoolean(R.bool.cpn_enable_marker_view)) return;
        // Only one marker view at a time; the previous one is removed first.
        if(markerView != null) {
            markerViewManager.removeMarker(markerView);
        }
        markerView = new MarkerView(position, view);
        if(listener != null) markerView.setOnPositionUpdateListener(listener);
        markerViewManager.addMarker(markerView);
    }

    /**
     * The drawable is used the next time addMarkerImages runs; the scale applies to markers added
     * afterwards and to layers built at the next load.
     */
    public void setPoiMarker(Drawable markerDrawable, float scale) {
        this.markerDrawable = markerDrawable;
        this.iconScale = scale;
    }

    /**
     * The list is flat longitude/latitude pairs; e.g. [114.1, 22.3, 114.2, 22.4] fits the box
     * between those two corners.
     */
    public void fitCameraInBoundingBox(List<Double> bb, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, MapboxMap.CancelableCallback callback) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Each pair becomes a LatLng with latitude from the second element.
        for(int i = 0; i < bb.size(); i+=2) {
            builder.include(new LatLng(bb.get(i + 1), bb.get(i)));
        }
        LatLngBounds bounds = builder.build();
        // Animates with the given padding and callback.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom), callback);
    }

    /**
     * Ignored before load.
     */
    private void toggleAutoFollow(View view) {
        if(loadState != LoadStatus.SUCCESS) return;
        setAutoFollowState(!autoFollow);
    }

    /**
     * Decodes all category and POI icon files off the main thread; a POI icon with the same key as
     * a category icon replaces it.
     */
    private Map loadCategoryIcons(int requestId) throws Exception {
        Map imageMap = new HashMap();
        // && binds tighter than ||, so this returns an empty map when the generation changed or
        // when the load is neither ONGOING nor SUCCESS.
        if(loadGeneration != requestId || loadState != LoadStatus.SUCCESS && loadState != LoadStatus.ONGOING) return imageMap;

        // Undecodable files are logged and skipped.
        for(Map.Entry<String, File> entry: dataApi.getAllCategoryIconFile().entrySet()) {
            Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().getPath());
            if(bitmap == null) {
                Log.e("CustomMapFragment", "Failed to load category icon " + entry.getKey());
                continue;
            }
            imageMap.put(entry.getKey(), bitmap);
        }

        // POI icons are decoded after the category icons.
        for(java.util.Map.Entry<String, File> entry: dataApi.getPoiIconFiles().entrySet()) {
            Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().getPath());
            if(bitmap == null) {
                Log.e("CustomMapFragment", "Failed to load POI icon " + entry.getKey());
                continue;
            }
            imageMap.put(entry.getKey(), bitmap);
        }
        return imageMap;
    }

    /**
     * Null before the style exists or when no layer has that id.
     */
    Layer getLayer(String id) {
        if(mapStyle == null) return null;
        return mapStyle.getLayerAs(id);
    }

    /**
     * Duration -1 lets Mapbox use its default animation length.
     */
    public void goToPosition(@Nullable VenueLocation position, @Nullable Double zoom, @Nullable Double tilt, @Nullable Double bearing, @Nullable double[] padding) {
        goToPosition(position, zoom, tilt, bearing, padding, -1);
    }

    /**
     * Turns raw paths into route lines, one per consecutive run on the same level, plus an
     * instruction point at each level change, and records the first point of each zone and level.
     */
    private NavigationRoute buildNavigationFeatures(List<NavigationPath> rawNavigationPaths) {
        // Null paths give empty collections, which clear both sources.
        if(rawNavigationPaths == null) return new NavigationRoute(EMPTY_FEATURES, EMPTY_FEATURES, new HashMap<>());
        final Resources resources = LocaleHelper.getResources(getContext());
        // Up/down verbs are used only for TEXT_UPDOWN; every other style uses the go-to verb for
        // both directions.
        final String verbUpTo = navigationInstructionOverlayStyle == NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN ? resources.getString(R.string.cpn_up_to): resources.getString(R.string.cpn_go_to);
        final String verbDownTo = navigationInstructionOverlayStyle == NAVIGATION_INSTRUCTION_OVERLAY_TEXT_UPDOWN ? resources.getString(R.string.cpn_down_to): resources.getString(R.string.cpn_go_to);
        // First point of each zone|level key, keeping the earliest.
        final Map<String, VenueLocation> navigationPoints = new HashMap<>();
        List<Feature> lineFeatures = new LinkedList<>();
        List<Feature> navigationArrows = new LinkedList<>();
        NavigationPath lastItem = null;
        List<Point> lastPoints = null;
        // Example: paths A and B on level 1 then C on level 2 give one line from A's and B's
        // points, an instruction at B's last point leading to C's first point, and a line from C.
        for(NavigationPath item: rawNavigationPaths) {
            List<Point> items = new ArrayList<>();
            // lnglats is a flat array of longitude, latitude pairs.
            for(int i = 0; i < item.lnglats.length; i+=2) {
                items.add(Point.fromLngLat(item.lnglats[i], item.lnglats[i + 1]));
            }
            // Key is zone and level joined by a pipe.
            final String navigationPathKey = item.zone + "|" + item.level;
            // Only the first point per key is kept.
            if(!navigationPoints.containsKey(navigationPathKey)) {
                navigationPoints.put(navigationPathKey, new VenueLocation(item.lnglats[1], item.lnglats[0], item.level, item.zone));
            }
            // The first path starts the first line.
            if(lastItem == null) {
                Feature f = Feature.fromGeometry(LineString.fromLngLats(items));
                f.addNumberProperty("level", item.level);
                lineFeatures.add(f);
                lastPoints = items;
                lastItem = item;
                continue;
            }
            // Same level number continues the previous line, even across zones.
            if(lastItem.level == item.level) {
                // continue the last path
                List<Point> previous = lastPoints;
                // A new list replaces the old one so that lines already stored are not changed in
                // place.
                lastPoints = new ArrayList<>();
                lastPoints.addAll(previous);
                lastPoints.addAll(items);
                Feature f = Feature.fromGeometry(LineString.fromLngLats(lastPoints));
                f.addNumberProperty("level", item.level);
                // The previous line feature is replaced by the extended one.
                lineFeatures.remove(lineFeatures.size() - 1);
                lineFeatures.add(f);
            } else {
                // add marker to show VERB to next point and begin with new path
                Feature f = Feature.fromGeometry(lastPoints.get(lastPoints.size() - 1));
                // The instruction point sits on the level being left, so showLevel displays it
                // there.
                f.addNumberProperty("level", lastItem.level);
                // Both zone and level must be present in levelIndex.
                Level lastLevel = levelIndex.get(lastItem.zone).get(lastItem.level);
                Level nextLevel = levelIndex.get(item.zone).get(item.level);
                // Up when the next level number is higher, otherwise down, including equal numbers
                // in another zone.
                String level_relationship_verb = nextLevel.getLevel().intValue() > lastLevel.getLevel().intValue() ? verbUpTo : verbDownTo;

                // Text is the verb followed by the long or short level name in the current
                // language.
                f.addStringProperty("text", navigationInstructionLevelNameStyle == NAVIGATION_INSTRUCTION_LEVEL_LONG_NAME? (level_relationship_verb + LocaleHelper.getName(getContext(), nextLevel.getName())) : (level_relationship_verb + LocaleHelper.getName(getContext(), nextLevel.getShortName())));
                // The first point of the next path, used by the map click handler to jump there.
                f.addNumberProperty("nextLng", items.get(0).longitude());
                f.addNumberProperty("nextLat", items.get(0).latitude());
                f.addStringProperty("nextZone", item.zone);
                f.addNumberProperty("nextLevel", item.level);
                navigationArrows.add(f);

                // next path
                f = Feature.fromGeometry(LineString.fromLngLats(items));
                // A new line starts for the new level.
                f.addNumberProperty("level", item.level);
                lineFeatures.add(f);
                lastPoints = items;
            }
            // lastItem moves on in both branches.
            lastItem = item;
        }
        // Instruction features go to navigation-instruction-source; the navigation points map is
        // returned with them.
        return new NavigationRoute(FeatureCollection.fromFeatures(lineFeatures), FeatureCollection.fromFeatures(navigationArrows), navigationPoints);
    }

    /**
     * Builds a camera position from the given fields, moves the camera and then switches to the
     * position's level and zone.
     */
    public void goToPosition(@Nullable VenueLocation position, @Nullable Double zoom, @Nullable Double tilt, @Nullable Double bearing, @Nullable double[] padding, int duration) {
        final CameraPosition.Builder builder = new CameraPosition.Builder();
        if (position != null) {
            builder.target(position.getLatLng());
        }
        // Negative zoom and tilt values are ignored, like null.
        if (zoom != null && zoom >= 0) {
            builder.zoom(zoom);
        }
        // Tilt 0 is allowed.
        if (tilt != null && tilt >= 0) {
            builder.tilt(tilt);
        }
        if (bearing != null) {
            builder.bearing(bearing);
        }

        // Without padding, any earlier padding is reset to zero.
        if(padding != null) {
            builder.padding(padding);
        } else {
            builder.padding(new double[]{0, 0, 0 , 0});
        }

        // Negative duration uses the default animation, 0 jumps, positive animates for that many
        // ms.
        if(duration < 0) {
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    builder.build()));
        } else if(duration == 0) {
            // A jump updates the camera immediately.
            mapboxMap.setCameraPosition(builder.build());
        } else {
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()),  duration);
        }

        // The level switch comes after the camera move, so the listeners see the new position
        // already requested.
        if (position != null) {
            setLevelInMap(position.zone, position.level);
        }
    }

    /**
     * Runs once per load when both data and style are ready; the order of steps matters because
     * each reads what the previous built.
     */
    @SuppressLint({"MissingPermission", "ResourceType"})
    private void finishLoading(int requestId) {
        // Sections and levels first: settings, camera and layers read them.
        loadSectionsAndLevels();
        // Camera limits must be set before initCamera checks the initial camera against them.
        applyMapSettings();
        addMarkerImages();
        // Sources and layers must exist before showLevel filters them.
        addMapLayers();
        // A selection from before the load is dropped without listener calls.
        clickedPoiHolder = null;
        arrivalChecker.reset();
        // Icons load in the background and are added when ready.
        loadIconsAsync(requestId);

        // Sets currentSection and currentLevel, which showLevel needs.
        initCamera();
        // Set before showLevel and onLocationUpdate, which both return early otherwise.
        loadState = LoadStatus.SUCCESS;

        // Applies filters and styles for the chosen level.
        showLevel(currentLevel.getLevel());

        // The last known fix is shown at once instead of waiting for the next update.
        VenueLocation lastKnownLocation = locationEngine.getLastKnownLocation();
        if(lastKnownLocation != null) onLocationUpdate(lastKnownLocation);

        // The listener learns of success after the map shows its first level.
        if(mapInitListener != null) mapInitListener.onSuccess();

        // Registration only when permitted and resumed; otherwise onResume does it later.
        if (isLocationPermissionGranted() && isResumed()) {
            locationEngine.addEngineStatusCallback(engineCallback);
        }
    }

    /**
     * Routes the failure to the callback of the request's kind.
     */
    private void notifyOnNavigationFailed(NavigationRequest navigationRequest) {
        if(navigationRequest.mode == NavigationMode.Demonstration) {
            if(demonstrationCallback != null) demonstrationCallback.onFailed();
        } else {
            if(navigationCallback != null) navigationCallback.onFailed();
        }
    }

    /**
     * Removes every custom marker with this image name, unlike the id overload which removes one.
     */
    public boolean removeCustomMarker(String imageName) {
        if(TextUtils.isEmpty(imageName)) return false;
        boolean removed = false;
        Iterator<Feature> iter = customMarkers.features().iterator();
        // Iterator removal keeps the loop valid while deleting.
        while(iter.hasNext()) {
            if(imageName.equals(iter.next().getStringProperty("image_name"))) {
                iter.remove();
                removed = true;
            }
        }
        if(removed) {
            setSourceData(CUSTOMER_MARKERS_SOURCE, customMarkers);
        }
        return removed;
    }

    /**
     * Keeps the map, attaches the camera, drag and click listeners, and loads the style, whose
     * callback continues the startup.
     */
    private void setupMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        this.mapboxMap.addOnCameraMoveListener(cameraMoveListener);
        this.mapboxMap.addOnMoveListener(moveListener);
        this.mapboxMap.addOnMapClickListener(mapClickHandler);
        // The marker view manager needs both the MapView and the map, so it is made here.
        if(getResources().getBoolean(R.bool.cpn_enable_marker_view)) markerViewManager = new MarkerViewManager(mapView, mapboxMap);

        // get and load map style
        this.mapboxMap.setStyle(new Style.Builder().fromUri(mapboxStreetStyleUrl),
          style -> setupLocationComponent(style)
        );
    }


    /**
     * Stores the style and activates the location component without an engine, so positions only
     * arrive through forceLocationUpdate in onLocationUpdate.
     */
    private void setupLocationComponent(Style style) {
        mapStyle = style;
        LocationComponentOptions locationComponentOptions =
                LocationComponentOptions.builder(getActivity())
                        .accuracyAnimationEnabled(true)
                        .enableStaleState(false)
                        .build();

        // A null engine means the component does not request locations by itself.
        LocationComponentActivationOptions locationComponentActivationOptions =
                LocationComponentActivationOptions.builder(getContext(), mapStyle)
                        .locationComponentOptions(locationComponentOptions)
                        .locationEngine(null)
                        .build();

        // The component draws the blue dot with the compass helper's heading.
        locationComponent = mapboxMap.getLocationComponent();
        locationComponent.activateLocationComponent(locationComponentActivationOptions);
        locationComponent.setCompassEngine(compassEngine);
        locationComponent.setRenderMode(RenderMode.COMPASS);
        // Cleared again after activation.
        locationComponent.setLocationEngine(null);

        // The style is ready; loading continues if the data is ready too.
        startIfReady();
    }

    // old-style helper: navigate from current location
    @Deprecated
    public void navigateFromCurrentLocation(Poi destination) {
        // Routes with the disabled-path option off.
        navigateFromCurrentLocation(destination, false);
    }

    @Deprecated
    public void navigateFromCurrentLocation(Poi destination, boolean disabledPath) {
        // The flag is passed as a routing option under the DataApi key.
        var navigationArgs = new HashMap<String, Object>();
        navigationArgs.put(DataApi.NAV_OPTION_DISABLED_PATH, disabledPath);
        navigateFromCurrentLocation((Object) destination, navigationArgs);
    }

    @Deprecated
    public void demonstrateNavigation(Poi origin, Poi destination) {
        var navigationArgs = new HashMap<String, Object>();
        navigationArgs.put(DataApi.NAV_OPTION_DISABLED_PATH, false);
        demonstrateNavigation(origin, destination, navigationArgs);
    }

    @Deprecated
    public void demonstrateNavigation(Poi origin, Poi destination, boolean disabledPath) {
        // This overload checks the mode itself before delegating.
        if (navigationMode != NavigationMode.None) {
            throw new RuntimeException("You need to cancel ongoing navigation first");
        }

        var args = new HashMap<String, Object>();
        args.put(DataApi.NAV_OPTION_DISABLED_PATH, disabledPath);
        demonstrateNavigation(origin, destination, args);
    }

    @Deprecated
    public void goToPosition(VenueLocation venueLocation,
                             int zoom,
                             int duration) {
        // Integer zoom converted to double; tilt, bearing and padding are left unchanged.
        goToPosition(venueLocation, (double) zoom, null, null, null, duration);
    }

    private void onStopClicked(View view) {
        // Wired to the end-navigation button by setPanelVisible.
        endNavigation();
    }

    private void postDialog(Translatable title, DialogInterface.OnClickListener confirmAction) {
        // Shows the dialog on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> showDestinationDialog(title, confirmAction));
    }

    private void failNavigation(NavigationRequest nr) {
        // A discarded request fails without touching the navigation shown.
        if (dequeueIfDiscarded(nr)) {
            return;
        }

        // The current navigation is reset before the failure callback runs.
        resetNavigation();
        notifyOnNavigationFailed(nr);
    }

    /**
     * The disposal triggers clearAnimatedLineSource.
     */
    private void disposeTimer() {
        if (animationSubscription != null) {
            animationSubscription.dispose();
        }
        animationSubscription = null;
    }

    @SuppressLint("MissingPermission")
    private void stopAnimation() {
        // Cancelling stops the segment chain because the next segment is started from the end
        // listener only under its progress condition.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // The instruction text and the demonstration dot are hidden.
        instructionView.setVisibility(View.GONE);
        setSourceData("auto-navigation", EMPTY_FEATURES);
        // The blue dot is enabled again after a demonstration hid it.
        locationComponent.setLocationComponentEnabled(true);
    }

    private void scheduleDemonstration(NavigationRequest nr) {
        // Routing runs off the main thread.
        Schedulers.computation().scheduleDirect(() -> runDemonstration(nr));
    }

    /**
     * Resolves the origin from latestLocation and the destination, checks for arrival, computes
     * the path and posts the result; runs on a computation thread and every failure ends in
     * postNavigationFailure.
     */
    private void runFromLocation(NavigationRequest request) {
        // The fix is read once so all steps use the same location.
        VenueLocation location = latestLocation;
        NodeInPath originNode;

        // Without an origin the request fails unless it asks to carry on without one
        if (location == null) {
            // No fix: the request fails unless it asks to keep going without an origin.
            Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: Location not available");

            if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                postNavigationFailure(request);
                return;
            }
            // With the keep option the request continues with no origin, so no path is computed.
            originNode = null;
        } else {
            try {
                // The nearest path node to the fix, within the request's search radius.
                originNode = dataApi.resolveEndpoint(location, true, null, false, request.apiRequest.nodeSearchRadiusMeter, null).path;
            } catch (Exception e) {
                Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: " + e.getMessage());
                e.printStackTrace();

                // Resolution errors fail the request unless it keeps going.
                if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                    postNavigationFailure(request);
                    return;
                }
                originNode = null;
            }
            // An unresolved origin node is also tolerated with the keep option.
            if (originNode == null) {
                Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: Unknown origin node");

                if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                    postNavigationFailure(request);
                    return;
                }
            }
        }

        Object destinationTarget;
        NodeInPath destinationPath;
        // Reroutes reuse the stored destination node and have no new target.
        if (request.mode == NavigationMode.FromCurLocContinue) {
            destinationPath = this.destinationNode;
            destinationTarget = null;
        } else {
            // The destination model is resolved from the caller's object.
            Object destination = dataApi.resolveModel(request.destination);
            if (destination == null) {
                postNavigationFailure(request);
                return;
            }

            try {
                // The endpoint search is given the origin node and the fix, and returns both the
                // path node and the target.
                DataApi.NavigationEndpoint endpoint = dataApi.resolveEndpoint(destination, false, originNode,
                        request.apiRequest.useParent, request.apiRequest.nodeSearchRadiusMeter, location);
                destinationPath = endpoint.path;
                destinationTarget = endpoint.target;
            } catch (Exception e) {
                Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: " + e.getMessage());
                e.printStackTrace();

                postNavigationFailure(request);
                return;
            }

            // A destination without a path node always fails, whatever the keep option.
            if (destinationPath == null) {
                Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: Unknown destination node");

                postNavigationFailure(request);
                return;
            }
        }

        // NaN distance when there is no fix.
        double distance;
        if (location == null) {
            distance = Double.NaN;
        } else {
            // Distance from the fix to the destination node, using level ordinals when both levels
            // have them.
            distance = distanceBetween(location, destinationPath.getVenueLocation());
            // Already within the arrival radius: the arrival is handled on the main thread and no
            // route is computed.
            if (arrivalChecker.isWithinArrivalRadius(distance)) {
                final Object arrivedTarget = destinationTarget;
                // The request is dequeued first so a discarded request does not report arrival.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (!dequeueIfDiscarded(request))
                        handleArrival(arrivedTarget);
                });
                return;
            }
        }

        // No origin node leaves the path null.
        List<NavigationPath> pathToGo = null;
        Exception ex = null;
        // Routing errors are carried to the main thread instead of failing here.
        if (originNode != null) {
            try {
                pathToGo = dataApi.
                        computeNavigationPath(originNode, destinationPath, request.apiRequest);
            } catch (Exception e) {
                ex = e;
            }
        }

        // Final copies for the lambda.
        final Exception error = ex;
        final List<NavigationPath> path = pathToGo;
        final Object target = destinationTarget;
        final NodeInPath destination = destinationPath;
        final double dist = distance;
        // The destination node is passed twice, as the end node and as the node used for the
        // destination marker.
        AndroidSchedulers.mainThread().scheduleDirect(() -> onNavigationFromLocationResult(request, error, path,
                target, destination, dist, destination, location));
    }

    /**
     * Routing runs off the main thread.
     */
    private void scheduleFromLocation(NavigationRequest nr) {
        Schedulers.computation().scheduleDirect(() -> runFromLocation(nr));
    }

    /**
     * Accepts 0 to 25.5 inclusive; NaN is rejected.
     */
    private String validateZoomRange(double value, String name) {
        // Written with negations so that NaN fails all three tests.
        if (!Double.isNaN(value) && !(value < 0.0) && !(value > 25.5))
            return null;

        return String.format("%s must be between %.1f and %.1f", name, 0.0F, 25.5F);
    }

    /**
     * Posts failNavigation to the main thread.
     */
    private void postNavigationFailure(NavigationRequest nr) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> failNavigation(nr));
    }

    /**
     * Sorts levels from highest to lowest number, e.g. 0, 2, 1 becomes 2, 1, 0.
     */
    private static int compareLevels(Level a, Level b) {
        // Negating the comparison reverses the order.
        return -Integer.compare(a.getLevel(), b.getLevel());
    }

    /**
     * Distance between two venue locations in meters, with level ordinals used as the vertical
     * component when both levels define one.
     */
    double distanceBetween(VenueLocation p1, VenueLocation p2) {
        // A missing end gives NaN, which blanks the distance label and counts as not arrived.
        if (p1 == null || p2 == null)
            return Double.NaN;

        // Plain level numbers are the fallback.
        int l1 = p1.level;
        int l2 = p2.level;

        // Prefer level ordinals when both levels define one
        Level levelObj1 = findLevel(p1.zone, p1.level);
        // Both Levels must be known and have an ordinal; otherwise both numbers stay.
        Level levelObj2 = findLevel(p2.zone, p2.level);
        if (levelObj1 != null && levelObj1.getOrdinal() != null && levelObj2 != null && levelObj2.getOrdinal() != null) {
            l1 = levelObj1.getOrdinal();
            l2 = levelObj2.getOrdinal();
        }

        // GeometryUtil.distance combines longitude, latitude and level of both ends.
        return GeometryUtil.distance(p1.longitude, p1.latitude, l1, p2.longitude, p2.latitude, l2);
    }

    /**
     * Adds the icons of a load to the style on the main thread.
     */
    private void updateImages(int requestId, Map<String, Bitmap> icons) throws Exception {
        // Images for a load generation other than the current one are ignored. They are also
        // ignored unless loading is ongoing or has succeeded.
        if (loadGeneration != requestId) {
            // A newer load started meanwhile.
            return;
        }


        // A failed or stopped load is ignored.
        if (loadState != LoadStatus.SUCCESS && loadState != LoadStatus.ONGOING)
            return;

        // Records the names so a reset can remove them.
        imageIds.clear();
        imageIds.addAll(icons.keySet());

        // Added under their file keys.
        for (var icon : icons.entrySet()) {
            mapStyle.addImage(icon.getKey(), icon.getValue());
        }
    }

    /**
     * Each tick grows every line by one point and restarts it from empty once all points are
     * shown.
     */
    private void animateLines(Timed timed) throws Exception {
        // Null when there is nothing to animate.
        LinkedList<PendingAction> ref = animatedLines.get();
        if (ref == null) {
            return;
        }
        // Grow each line by one point per tick and restart it once complete
        List<List<Point>> lines = new LinkedList<>();
        // Example with three points: tick 1 shows [p0], tick 2 [p1, p0], tick 3 [p2, p1, p0], tick
        // 4 restarts with [p0].
        for (PendingAction p : ref) {
            // Restart when every point is shown.
            if (p.index == p.points.size()) {
                p.visible.clear();
                p.index = 0;
            }

            // New points go to the front, so the line is stored end-first.
            p.visible.add(0, p.points.get(p.index));
            lines.add(p.visible);
            p.index++;
        }

        // All lines are written as one multi-line geometry.
        setSourceData("animated-line-source", MultiLineString.fromLngLats(lines));
    }

    /**
     * Called after each fix during guidance: updates the distance, detects arrival, reports
     * progress and enqueues a reroute after enough movement.
     */
    private void updateNavigationProgress() {
        // Guidance only; demonstrations run without fixes.
        var m = navigationMode;
        if (m != NavigationMode.FromCurLocBegin
                && m != NavigationMode.FromCurLocContinue) {
            return;
        }

        // Snapshots of the fields used below.
        var curPos = this.latestLocation;
        var paths = this.navigationPaths;

        // Straight-line distance to the destination node's location.
        this.distanceMeters = this.distanceBetween(curPos, this.destinationLocation);
        this.updateDistanceLabel();

        // Arrival is decided by the arrival checker with the new distance.
        var isClose = arrivalChecker.isWithinArrivalRadius(distanceMeters);
        if (isClose) {
            // The dialog shows the destination name set by restoreSelections.
            if (this.arrivedDestinationEnabled) {
                this.showDestinationReached(this.destinationName);
            }

            if (this.navigationCallback != null) {
                this.navigationCallback.onArrive();
            }

            // Ends the navigation without the onEnd callback; onArrive has already been called.
            this.resetNavigation();
            return;
        }

        // Progress is reported only while a path exists, with nearDestination false.
        if (this.navigationPaths != null) {
            if (this.navigationCallback != null) {
                this.navigationCallback.onProgress(this.distanceMeters, false, true);
            }
        }

        // Reroute when there is no routed location yet, the level or zone changed, or the user
        // moved at least the trigger distance.
        var cachedLoc = this.lastRoutedLocation;
        // Example with a 5 m trigger: moving 4.9 m does not reroute, 5.0 m does.
        var needRecalculation = cachedLoc == null
                || cachedLoc.level != curPos.level
                || !cachedLoc.zone.equals(curPos.zone)
                || TurfMeasurement.distance(curPos.getTurfPoint(), this.lastRoutedLocation.getTurfPoint(), "meters") >= this.distanceTriggerNavigationUpdateMeter;

        // The reroute is enqueued; the current route stays shown until its result arrives.
        if (needRecalculation) {
            // Counts as near when there is no path to test.
            boolean isNearPath = true;
            // Only the first path is tested.
            if (paths != null && paths.size() > 0) {
                var path = paths.get(0);
                // Vicinity threshold in meters from resources.
                var vicinityDistance = (double) getResources().getInteger(R.integer.cpn_navigation_vicinity_from_path_meter);
                var minimumDist = 9e9;

                // Shortest distance from the current position to the segments of the first path
                for (int i = 0; i < path.lnglats.length - 2; i += 2) {
                    // Example: lnglats of length 6 gives segments from points 0 to 1 and 1 to 2 (i
                    // = 0 and 2).
                    var pointDist = GeometryUtil.distancePointToSegment(
                            curPos.getTurfPoint(),
                            Point.fromLngLat(path.lnglats[i], path.lnglats[i + 1]),
                            Point.fromLngLat(path.lnglats[i + 2], path.lnglats[i + 3]));

                    if (pointDist < minimumDist)
                        minimumDist = pointDist;
                }

                // Farther than the threshold from every segment counts as off the path.
                if (minimumDist > vicinityDistance)
                    isNearPath = false;
            }

            // Stored before the reroute so onNavigationFromLocationResult reports it in
            // onProgress; the Continue request reuses destinationNode and the stored options.
            this.isNearPath = isNearPath;
            // Continue mode reuses the kept destinationNode as the destination and
            // skips destination lookup; see runFromLocation.
            this.enqueueNavigation(null, this.destinationNode, NavigationMode.FromCurLocContinue, this.navigationOptions);
        }
    }

    /**
     * One marker per id: any existing feature with the same id is removed first, without pushing
     * the source twice.
     */
    private void addMarker(LatLng point, int floor, int markerId) {
        // Not committed; the push below covers both changes.
        this.removeFeatureById(markerId, false);

        var feat = Feature.fromGeometry(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
        feat.addNumberProperty("level", floor);
        feat.addStringProperty("image_name", "marker-image");
        feat.addNumberProperty("image_scale", iconScale);
        feat.addNumberProperty("image_id", markerId);

        // The level property makes the markers layer filter show it only on its level.
        markersCollection.features().add(feat);
        setSourceData(MARKERS_SOURCE_ID, markersCollection);
    }

    /**
     * Refresh tick during guidance: clickedAutoFollowButton true turns auto-follow back on when
     * the user left it, and otherwise moves the camera to the fix.
     */
    private void refreshAfterTick(Timed timed) throws Exception {
        // followOnResume decides whether the tick also turns the camera to the compass heading.
        updateCamera(true, followOnResume);
    }

    /**
     * Null when the zone or the level number is unknown.
     */
    Level findLevel(String zone, int level) {
        if (levelsByZone == null)
            return null;

        // levelIndex is filled by loadSectionsAndLevels.
        Map<Integer, Level> mapByLevelValue = levelIndex.get(zone);
        if (mapByLevelValue == null)
            return null;

        return mapByLevelValue.get(level);
    }

    /**
     * Adds a source once; an existing id is logged and left as it is.
     */
    void addSource(Source s) {
        if (!isStyleReady()) {
            return;
        }

        // Ids that already exist are not recorded, so reset never removes style sources it did not
        // add.
        if (mapStyle.getSource(s.getId()) != null) {
            Log.e("CustomMapFragment", String.format("sourceId '%s' already exists", s.getId()));
            return;
        } else {
            // Recorded before adding, for removal on reset.
            addedSourceIds.add(s.getId());
            mapStyle.addSource(s);
        }
    }

    /**
     * Position 0 appends on top; negative adds below the reference layer, positive above it; a
     * missing reference logs and skips.
     */
    void addLayer(Layer layer, String referenceLayerId, int position) {
        if (!isStyleReady()) {
            return;
        }

        if (mapStyle.getLayer(layer.getId()) != null) {
            Log.e("CustomMapFragment", String.format("layerId '%s' already exists", layer.getId()));
            return;
        }

        // Top of the stack when no reference is given.
        if (position == 0) {
            addedLayerIds.add(layer.getId());
            mapStyle.addLayer(layer);
        } else {
            // The reference must exist; otherwise the layer is not added.
            Layer refLayer = mapStyle.getLayer(referenceLayerId);
            if (refLayer == null) {
                Log.e("CustomMapFragment", String.format("referenceLayerId '%s' does not exist", referenceLayerId));
                return;
            } else {
                addedLayerIds.add(layer.getId());
                // Below for negative positions, above for positive ones.
                if (position < 0) {
                    mapStyle.addLayerBelow(layer, referenceLayerId);
                } else {
                    mapStyle.addLayerAbove(layer, referenceLayerId);
                }
            }
        }
    }

    //Set source properties
    void setSourceData(String sourceName, Object geoJson) {
        // Writes do nothing until the style is fully loaded.
        if (!isStyleReady()) {
            return;
        }

        // Unknown source names are logged.
        GeoJsonSource source = mapStyle.getSourceAs(sourceName);
        if (source == null) {
            Log.e("CustomMapFragment", String.format("%s is null", sourceName));
            return;
        }

        // Accepted: Feature, Geometry, FeatureCollection or a GeoJSON string; anything else is
        // logged and ignored.
        if (geoJson instanceof Feature) {
            source.setGeoJson((Feature) geoJson);
        } else if (geoJson instanceof Geometry) {
            source.setGeoJson((Geometry) geoJson);
        } else if (geoJson instanceof FeatureCollection) {
            source.setGeoJson((FeatureCollection) geoJson);
        } else if (geoJson instanceof String) {
            source.setGeoJson((String) geoJson);
        } else {
            Log.e("CustomMapFragment",
                    String.format("Passed geoJson is %s type and is incorrect object type", geoJson.getClass().toString()));
            return;
        }
    }

    /**
     * Sets a filter on fill, extrusion, line, symbol or circle layers; other types and null are
     * left as they are.
     */
    void setLayerFilter(Layer layer, Expression filterEx) {
        if (layer == null) {
            return;
        }

        // Each supported type is cast to call its own setFilter.
        if (layer instanceof FillLayer) {
            ((FillLayer) layer).setFilter(filterEx);
        } else if (layer instanceof FillExtrusionLayer) {
            ((FillExtrusionLayer) layer).setFilter(filterEx);
        } else if (layer instanceof LineLayer) {
            ((LineLayer) layer).setFilter(filterEx);
        } else if (layer instanceof SymbolLayer) {
            ((SymbolLayer) layer).setFilter(filterEx);
        } else if (layer instanceof CircleLayer) {
            ((CircleLayer) layer).setFilter(filterEx);
        }
    }

    /**
     * Shows the banner and panel only when asked and enabled; the end button is wired only while
     * visible.
     */
    private void setPanelVisible(boolean value) {
        // Hidden whenever the banner is disabled, even during navigation.
        if (value && navigationBannerEnabled) {
            this.topBand.setVisibility(View.VISIBLE);
            this.infoPanel.setVisibility(View.VISIBLE);
            // The button ends the navigation through onStopClicked.
            actionButton.setOnClickListener(this::onStopClicked);
        } else {
            this.topBand.setVisibility(View.GONE);
            this.infoPanel.setVisibility(View.GONE);
            actionButton.setOnClickListener(null);
        }
    }

    /**
     * Looks the layer up by id; null when missing.
     */
    void setLayerFilter(String layerId, Expression filterEx) {
        setLayerFilter(getLayer(layerId), filterEx);
    }

    /**
     * Applies properties to fill, extrusion, line, symbol or circle layers; others are left
     * unchanged.
     */
    void setLayerProperties(Layer layer, PropertyValue<?>... properties) {
        if (layer == null) {
            return;
        }

        // withProperties is called on each concrete type.
        if (layer instanceof FillLayer) {
            ((FillLayer) layer).withProperties(properties);
        } else if (layer instanceof FillExtrusionLayer) {
            ((FillExtrusionLayer) layer).withProperties(properties);
        } else if (layer instanceof LineLayer) {
            ((LineLayer) layer).withProperties(properties);
        } else if (layer instanceof SymbolLayer) {
            ((SymbolLayer) layer).withProperties(properties);
        } else if (layer instanceof CircleLayer) {
            ((CircleLayer) layer).withProperties(properties);
        }
    }

    /**
     * Shows the arrival dialog, resets the navigation and notifies the guidance callback.
     */
    private void handleArrival(Object end) {
        // The name comes from the resolved target, which may be null and then shows no name.
        if (arrivedDestinationEnabled) {
            var name = buildDisplayInfo(end).name;
            this.showDestinationReached(name);
        }

        // Reset before the callback, so the callback sees navigation ended.
        this.resetNavigation();
        var cb = this.navigationCallback;
        if (cb != null)
            cb.onArrive();
    }

    /**
     * Builds the POI label expression for the current language and display format.
     */
    private Expression buildLabelExpression() {
        // English is used when the fragment has no context.
        String lang = "en";
        if (getContext() != null) {
            lang = LocaleHelper.getLanguageCode(getContext(), true);
        }

        // Localised name nested under poi.name.
        Expression nameEx = Expression.get(lang, Expression.get("name", Expression.get("poi")));
        // Amenities use display_name instead of name.
        Expression displayNameEx = Expression.get(lang, Expression.get("display_name", Expression.get("poi")));
        // area_name is not localised.
        Expression areaNameEx = Expression.get("area_name", Expression.get("poi"));
        Expression finalNameEx = nameEx;

        // ID_ONLY shows only area_name.
        if (displayPoiFormat == POI_DISPLAY_ID_ONLY) {
            finalNameEx = areaNameEx;
        } else if (displayPoiFormat == POI_DISPLAY_ID_AND_NAME) {
            // Example: ID_AND_NAME shows "Cafe" then "A12" on the next line.
            var expressions = new Expression.FormatEntry[]{Expression.formatEntry(finalNameEx), Expression.formatEntry("\n"), Expression.formatEntry(areaNameEx)};
            finalNameEx = Expression.format(expressions);
        }

        // switchCase pairs: amenities show display_name and occupants the formatted name.
        List<Expression> loConditions = new ArrayList<>(Arrays.asList(
                Expression.eq(Expression.get("type", Expression.get("poi")), Expression.literal("amenity")), displayNameEx,
                Expression.eq(Expression.get("type", Expression.get("poi")), Expression.literal("occupant")), finalNameEx));
        // Units are labelled only when empty units are shown.
        if (showEmptyUnit) {
            loConditions.addAll(Arrays.asList(Expression.eq(Expression.get("type", Expression.get("poi")), Expression.literal("unit")), finalNameEx));
        }
        // Every other feature shows an empty label.
        loConditions.add(Expression.literal(""));
        Expression[] conditions = new Expression[loConditions.size()];
        loConditions.toArray(conditions);

        // The array ends with the default value required by switchCase.
        return Expression.switchCase(conditions);
    }

    /**
     * Straight-line distance from the first point of the first path to the last point of the last
     * path.
     */
    double computePathDistance(List<NavigationPath> paths) {
        // NaN for no paths, 0 for an empty list.
        if (paths == null) {
            return Double.NaN;
        }
        // An empty list means no distance.
        if (paths.size() == 0) {
            return 0;
        }
        // Point 0 of the flat array: index 1 is latitude, index 0 longitude.
        var v1 = new VenueLocation(paths.get(0).lnglats[1], paths.get(0).lnglats[0], paths.get(0).level, paths.get(0).zone);
        var pathLast = paths.get(paths.size() - 1);
        // Last pair of the last path: latitude at length-1, longitude at length-2.
        var v2 = new VenueLocation(pathLast.lnglats[pathLast.lnglats.length - 1], pathLast.lnglats[pathLast.lnglats.length - 2], pathLast.level, pathLast.zone);

        // Levels are compared through their ordinals when available.
        return distanceBetween(v1, v2);
    }


    /**
     * Runs when text-to-speech has initialised; speaks and shows the first instruction.
     */
    private void speakFirstInstruction(int ttsStatus) {
        // Index 0 with no progress listener, so it does not advance stepProgress.
        instructionVoice.speakInstruction(0, true, null);
        instructionView.setVisibility(View.VISIBLE);
        instructionView.setText(LocaleHelper.getName(getContext(), instructionVoice.getInstructionList().get(0).getMessage()));
    }

    /**
     * Removes the first marker with this id; commit pushes the collection to the source.
     */
    private void removeFeatureById(int imageId, boolean commit) {
        Iterator<Feature> iterator = markersCollection.features().iterator();
        while(iterator.hasNext()) {
            Feature f = iterator.next();
            int id = f.getNumberProperty("image_id").intValue();
            // Only the first match is removed.
            if (id == imageId) {
                iterator.remove();
                break;
            }
        }

        // Callers that will add another marker skip the push.
        if (commit) {
            // Commit the updates to Map
            setSourceData(MARKERS_SOURCE_ID, markersCollection);
        }


    }



    /**
     * Builds the display name, address and level name of a model object; unknown types return all
     * three null.
     */
    private TranslatableTriple buildDisplayInfo(Object modelObject) {
        TranslatableTriple data = new TranslatableTriple();
        if (modelObject instanceof Poi) {
            Poi poi = (Poi) modelObject;

            // POIs prefer the full location when it has English text.
            Translatable shortLocation = poi.getDisplayAddress();
            Translatable fullLocation = poi.getFullLocation();

            data.name = poi.getName();
            // Example: a full location with an empty English value falls back to the display
            // address.
            if (fullLocation == null || TextUtils.isEmpty(fullLocation.getEn())) {
                data.address = shortLocation;
            } else {
                data.address = fullLocation;
            }

            // Zone and level give the Level's name when both are known.
            String zone = poi.getZoneCode();
            int lev = poi.getLevel();
            if (!TextUtils.isEmpty(zone)) {
                // An unknown level leaves via null.
                Level level = dataApi.getLevelByZoneAndIntLevel(zone, lev);
                if (level != null) {
                    data.via = level.getName();
                }
            }
        } else if (modelObject instanceof Tenant) {
            // Tenants follow the same address rule as POIs.
            Tenant tenant = (Tenant) modelObject;

            Translatable shortLocation = tenant.getDisplayAddress();
            Translatable fullLocation = tenant.getFullLocation();

            data.name = tenant.getName();
            if (fullLocation == null || TextUtils.isEmpty(fullLocation.getEn())) {
                data.address = shortLocation;
            } else {
                data.address = fullLocation;
            }
            // Tenants get an empty level label.
            data.via = new Translatable();
            data.via.setEn("");
        } else if (modelObject instanceof VenueLocation) {
            // Plain locations are named by their coordinates.
            VenueLocation loc = (VenueLocation) modelObject;
            data.name = new Translatable();
            // Example: (22.3000000, 114.1000000) with 7 decimals.
            data.name.setEn(String.format("(%.7f, %.7f)", loc.latitude, loc.longitude));
            if (!TextUtils.isEmpty(loc.zone)) {
                Level level = dataApi.getLevelByZoneAndIntLevel(loc.zone, loc.level);
                if (level != null) {
                    data.address = level.getName();
                    data.via = level.getName();
                }
            }
        } else if (modelObject instanceof NodeInPath) {
            // Path nodes are named by their coordinates too.
            NodeInPath node = (NodeInPath) modelObject;
            data.name = new Translatable();
            data.name.setEn(String.format("(%.7f, %.7f)", node.realmGet$latitude(), node.realmGet$longitude()));
            // The section string is "zone|level", e.g. "B1|2".
            if (!TextUtils.isEmpty(node.realmGet$section())) {
                // The pipe is escaped because split takes a regular expression.
                String[] section = node.realmGet$section().split("\\|");
                // Unparsable levels are ignored and leave address and via null.
                if (section.length >= 2) {
                    try {
                        String zone = section[0];
                        int lev = Integer.parseInt(section[1]);
                        Level level = dataApi.getLevelByZoneAndIntLevel(zone, lev);
                        if (level != null) {
                            data.address = level.getName();
                            data.via = level.getName();
                        }
                    } catch (Exception ex) {
                        // Do nothing
                    }
                }
            }
        }
        return data;
    }

    /**
     * Resolves the origin and destination, computes the path and posts the result on a computation
     * thread.
     */
    private void runDemonstration(CustomMapFragment.NavigationRequest request) {
        // Every failure below ends in postNavigationFailure with the same request rather than a
        // bare return.
        Object origin = dataApi.resolveModel(request.origin);
        // An unknown origin fails the request.
        if (origin == null) {
            Log.e(TAG, "Navigation demonstration error: Unknown origin");
            this.postNavigationFailure(request);
            return;
        }

        // Path node of the origin from the endpoint resolution.
        NodeInPath pathOrigin = null;
        try {
            // The origin endpoint search uses no reference node.
            pathOrigin = dataApi.resolveEndpoint(origin, true, null, false, request.apiRequest.nodeSearchRadiusMeter, null).path;
        } catch (Exception ex) {
            Log.e(TAG, "Navigation demonstration error: " + ex.getMessage());
            ex.printStackTrace();
            this.postNavigationFailure(request);
            return;
        }

        // No origin node means failure.
        if (pathOrigin == null) {
            Log.e(TAG, "Navigation demonstration error: Unknown origin node");
            CustomMapFragment.this.postNavigationFailure(request);
            return;
        }

        // Destination model resolved from the caller's object.
        Object destination = dataApi.resolveModel(request.destination);
        if (destination == null) {
            this.postNavigationFailure(request);
            return;
        }


        // The target and path node of the destination come from one resolution.
        Object targetDestination = null;
        NodeInPath destinationPath = null;
        try {
            // The search uses the origin node as reference.
            DataApi.NavigationEndpoint endpoint = dataApi.resolveEndpoint(destination, false, pathOrigin, request.apiRequest.useParent, request.apiRequest.nodeSearchRadiusMeter, null);
            destinationPath = endpoint.path;
            targetDestination = endpoint.target;
        } catch (Exception ex) {
            Log.e(TAG, "Navigation demonstration error: " + ex.getMessage());
            ex.printStackTrace();
            this.postNavigationFailure(request);
            return;
        }

        // No destination node means failure.
        if (destinationPath == null) {
            Log.e(TAG, "Navigation demonstration error: Unknown destination node");
            this.postNavigationFailure(request);
            return;
        }

        // Routing errors are carried to the main thread.
        Exception error = null;
        List<NavigationPath> paths = null;
        try {
            // Path list from origin node to destination node with the request's options.
            paths = dataApi.computeNavigationPath(pathOrigin, destinationPath, request.apiRequest);
        } catch (Exception ex) {
            error = ex;
        }

        // Final copies for the lambda.
        Exception finalError = error;
        List<NavigationPath> finalPaths = paths;
        Object finalTargetDestination = targetDestination;
        NodeInPath finalDestinationPath = destinationPath;
        NodeInPath finalPathOrigin = pathOrigin;
        // The result is handled on the main thread, where discarded requests are dropped.
        AndroidSchedulers.mainThread().scheduleDirect(() ->
                onDemonstrationResult(request, finalError, finalPaths, origin, finalTargetDestination, finalDestinationPath, finalPathOrigin, destination)
        );
    }

    /**
     * Attaches a view to the mapView edges named in the gravity flags, with the same margin on
     * every side.
     */
    private void applyLayoutGravity(int gravity, View child, int margin) {

        // Fresh params each time replace any earlier constraints.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        // Example: END | TOP constrains the view to the map's top and end edges; without either
        // vertical flag the view gets no vertical constraint.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            layoutParams.topToTop = R.id.mapView;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            layoutParams.bottomToBottom = R.id.mapView;
        }
        if ((gravity & Gravity.START) == Gravity.START) {
            layoutParams.startToStart = R.id.mapView;
        }
        if ((gravity & Gravity.END) == Gravity.END) {
            layoutParams.endToEnd = R.id.mapView;
        }
        // The new params replace the old ones.
        child.setLayoutParams(layoutParams);
    }

    /**
     * Queues a navigation request so only the newest one's result is shown.
     */
    private void enqueueNavigation(Object origin, Object destination, NavigationMode mode, DataApi.NavigationOptions apiRequest) {
        CustomMapFragment.NavigationRequest request = new CustomMapFragment.NavigationRequest();
        request.mode = mode;
        request.origin = origin;
        request.destination = destination;
        request.apiRequest = apiRequest;
        // Queue operations and scheduling happen under one lock.
        synchronized (queueLock) {
            // The list holds at most one request, the newest: a newer call removes and discards
            // it, whether running or waiting, and does not start the new one. The discarded
            // request's dequeueIfDiscarded starts the new one when its result arrives. Example: R1
            // runs, R2 replaces it, R3 replaces R2; when R1 finishes, R3 starts and R2 never runs.
            int n = pendingRequests.size();
            if (n != 0) {
                CustomMapFragment.NavigationRequest last = pendingRequests.pollLast();
                last.state = RequestState.Discarded;
            }

            // The new request is always added.
            pendingRequests.add(request);
            // Only an empty queue starts work at once.
            if (n == 0) {
                if (request.mode == NavigationMode.Demonstration) {
                    scheduleDemonstration(request);
                } else {
                    scheduleFromLocation(request);
                }
            }
        }
    }

    /**
     * Called once on the main thread for each request's result; returns true when the result must
     * be ignored and, if so, starts the waiting request.
     */
    private boolean dequeueIfDiscarded(CustomMapFragment.NavigationRequest request) {
        boolean discarded = false;
        synchronized (queueLock) {
            // Discarded requests are removed and may hand over to the waiting one.
            if (request.state == RequestState.Discarded) {
                discarded = true;
                // Removing a request no longer in the list has no effect.
                pendingRequests.remove(request);
                // The waiting request, if any, is the last one.
                if (pendingRequests.size() != 0) {
                    CustomMapFragment.NavigationRequest last = pendingRequests.getLast();
                    // A waiting request discarded by endNavigation is dropped instead of started.
                    if (last.state == RequestState.Discarded) {
                        pendingRequests.removeLast();
                    } else if (last.mode == NavigationMode.Demonstration) {
                        scheduleDemonstration(last);
                    } else {
                        scheduleFromLocation(last);
                    }
                }
            } else {
                // A result that counts is for the head of the list.
                pendingRequests.removeFirst();
            }
        }
        return discarded;
    }

    /**
     * Shows a computed demonstration route and starts its animation on the main thread.
     */
    private void onDemonstrationResult(CustomMapFragment.NavigationRequest request, Exception error, List<NavigationPath> pathList, Object pathOrigin, Object pathDestination, NodeInPath endPath, NodeInPath startPath, Object destination) {
        // Superseded or cancelled requests are ignored.
        if (dequeueIfDiscarded(request)) {
            return;
        }

        // Routing errors are reported without resetting the current state.
        if (error != null) {
            Log.e(TAG, "Navigation demonstration error: " + error.getMessage());
            error.printStackTrace();
            if (demonstrationCallback != null) {
                demonstrationCallback.onFailed();
            }
            return;
        }

        // A null path is reported the same way.
        if (pathList == null) {
            Log.e(TAG, "Navigation demonstration error: Path not found");
            if (demonstrationCallback != null) {
                demonstrationCallback.onFailed();
            }
            return;
        }

        // The mode is set before the labels and panel are filled.
        navigationMode = NavigationMode.Demonstration;
        demonstrationOrigin = pathOrigin;
        destinationObject = pathDestination;
        navigationOptions = request.apiRequest;
        isNearPath = false;
        // Straight-line distance for the label, see computePathDistance.
        distanceMeters = computePathDistance(pathList);
        navigationPaths = pathList;

        // Names and addresses come from the new origin and destination objects.
        restoreSelections();
        updateNavigationLabels();
        updateDistanceLabel();
        // The selection marker is cleared so only the destination marker remains.
        setClickedPoi(null);
        // Destination marker at the target, or at the destination node when the target has no
        // position.
        addNavDestinationMarker(pathDestination, endPath);
        // Writes the route and instruction sources and stores the route for the animation.
        showRoute();
        setPanelVisible(true);
        // Animates the lines of the level in view.
        if (currentLevel != null) {
            prepareAnimatedLines(currentLevel.getLevel());
        }
        // The camera jumps to the start of the path.
        if (autoCenterEnabled) {
            goToPosition(startPath.getVenueLocation(), null, null, null, null);
        }
        // Reports the event with the resolved origin and the destination model.
        dataApi.reportNavigationEvent(pathOrigin, destination, navigationOptions);
        // Starts the moving dot and the voice.
        animateAutoNavigation();
        if (demonstrationCallback != null) {
            demonstrationCallback.onStart(demonstrationOrigin, destinationObject);
        }
    }

    /**
     * Ends a shown navigation and fires onEnd on the callback of its kind; idle state does
     * nothing.
     */
    private void stopNavigation() {
        if (navigationMode == NavigationMode.None) {
            return;
        }

        // The mode is saved because resetNavigation clears it.
        NavigationMode origMode = navigationMode;
        // Reset comes before the callback.
        resetNavigation();

        if (origMode == NavigationMode.Demonstration) {
            if (demonstrationCallback != null) {
                demonstrationCallback.onEnd();
            }
        } else {
            if (navigationCallback != null) {
                navigationCallback.onEnd();
            }
        }
    }

    /**
     * Shows a guidance route on the main thread: the first route sets everything up, a reroute
     * only replaces the path and distance.
     */
    private void onNavigationFromLocationResult(CustomMapFragment.NavigationRequest request,
                                                Exception error,
                                                List<NavigationPath> pathList,
                                                Object pathDestination,
                                                NodeInPath endNode,
                                                double distanceMeters,
                                                NodeInPath startNode,
                                                VenueLocation startLocation) {
        // Superseded or cancelled requests are ignored.
        if (dequeueIfDiscarded(request)) {
            return;
        }

        // With the keep option, an error still lets the navigation start or continue.
        if (error != null) {
            Log.e(TAG, "Navigation from location error: " + error.getMessage());
            error.printStackTrace();
            // Without it, the navigation is reset and failure reported.
            if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                resetNavigation();
                notifyOnNavigationFailed(request);
                return;
            }
        }

        // The keep option also tolerates a missing path, which shows an empty route.
        if (pathList == null) {
            Log.e(TAG, "Navigation from location error: Path not found");
            if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                resetNavigation();
                notifyOnNavigationFailed(request);
                return;
            }
        }

        // The request's mode decides between first route and reroute.
        navigationMode = request.mode;
        // The first route stores the destination and options and shows the panel.
        if (navigationMode == NavigationMode.FromCurLocBegin) {
            demonstrationOrigin = null;
            destinationObject = pathDestination;
            destinationNode = endNode;
            // Destination location used by updateNavigationProgress for the distance and arrival
            // check.
            destinationLocation = destinationNode.getVenueLocation();
            navigationOptions = request.apiRequest;
            isNearPath = false;
            this.distanceMeters = distanceMeters;
            navigationPaths = pathList;

            restoreSelections();
            updateNavigationLabels();
            setPanelVisible(true);
            // runFromLocation passes the destination node here, so the marker falls back to it
            // when the target has no position.
            addNavDestinationMarker(pathDestination, startNode);
            setClickedPoi(null);
            // Turns auto-follow on, or moves the camera to the fix when already following.
            updateCamera(true, true);
            // Starts the timer that regains auto-follow periodically.
            scheduleRefresh(false);

            // Reported with a null origin because the route starts at the fix.
            dataApi.reportNavigationEvent(null, pathDestination, navigationOptions);
            if (navigationCallback != null) {
                navigationCallback.onStart(destinationObject);
            }
        } else {
            // A reroute without a path keeps the previous path and distance.
            if (pathList != null) {
                navigationPaths = pathList;
                this.distanceMeters = distanceMeters;
            }
            // nearDestination is true and the near-path flag comes from updateNavigationProgress.
            if (navigationCallback != null) {
                navigationCallback.onProgress(this.distanceMeters, true, isNearPath);
            }
        }
        // The fix used for this route, compared by updateNavigationProgress.
        lastRoutedLocation = startLocation;
        // Writes the current route, which is empty when the path is null.
        showRoute();
        updateDistanceLabel();
        if (currentLevel != null) {
            prepareAnimatedLines(currentLevel.getLevel());
        }
    }

    @SuppressLint({"MissingPermission"})
    private void onLocationUpdate(@NonNull VenueLocation location) {
        // Handles a fix on the main thread: moves the dot, follows with the camera, notifies the
        // listener and updates navigation.
        if (loadState != LoadStatus.SUCCESS) {
            return;
        }

        // Stored first so routing and listeners see the new fix.
        latestLocation = location;
        // The location component takes an android Location; the provider name is left empty.
        Location targetLocation = new Location("");
        targetLocation.setLatitude(location.latitude);
        targetLocation.setLongitude(location.longitude);
        // Missing accuracy is shown as 5 m.
        targetLocation.setAccuracy(Float.isNaN(location.accuracy) ? 5.0f : location.accuracy);
        // Drawn through force because the component has no engine.
        locationComponent.forceLocationUpdate(targetLocation);
        // The first fix after a load shows the dot and may start auto-follow.
        if (firstLocationUpdate) {
            firstLocationUpdate = false;
            // The dot is shown whatever level is in view.
            locationComponent.setLocationComponentEnabled(true);

            // Starting auto-follow moves the camera to this fix.
            if (autoFollowMode == 1) {
                setAutoFollowState(true);
            }
        } else {
            // Following moves the camera and, through goToPosition, switches to the fix's level.
            if (autoFollow) {
                // The bearing follows the compass only when realigning is on.
                updateCamera(false, followOnResume);
            } else {
                // When not following, the dot shows only if the fix is on the level in view.
                locationComponent.setLocationComponentEnabled(currentLevel != null && currentLevel.getLevel() == location.level);
            }
        }


        // The listener sees every fix after load.
        if (locationUpdatedListener != null) {
            locationUpdatedListener.onLocationUpdated(location);
        }
        // Returns at once outside guidance.
        updateNavigationProgress();
    }

    /**
     * The dialog has no extra action.
     */
    private void showDestinationReached(Translatable name) {
        // Shown on the main thread.
        postDialog(name, null);
    }

    /**
     * Shows the localised arrival message followed by the name.
     */
    private void showDestinationDialog(Translatable name, DialogInterface.OnClickListener listener) {
        Resources commonRes = LocaleHelper.getResources(getContext());
        // Uses the fragment's activity and the SDK dialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CpnAppCompatAlertDialogStyle);
        builder
                .setMessage(String.format("%s %s", commonRes.getString(R.string.cpn_destination_reached_popup_message), name == null ? "" : LocaleHelper.getName(getContext(), name)))
                .setPositiveButton(commonRes.getText(R.string.cpn_ok), (dialog, which) -> invokeDialogClick(listener, dialog, which));
        AlertDialog alertDialog = builder.create();
        // The positive button is tinted once the dialog exists.
        alertDialog.setOnShowListener(dialog -> tintPositiveButton(alertDialog, dialog));
        alertDialog.show();
    }

    /**
     * Runs the optional action, then dismisses.
     */
    private static void invokeDialogClick(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
        // The dialog is dismissed even without an action.
        dialog.dismiss();
    }

    /**
     * The OK button uses the sub-view text colour.
     */
    private void tintPositiveButton(AlertDialog alertDialog, DialogInterface dialogInterface) {
        Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(subViewTextColor);
    }

    /**
     * Changes the selected marker, skipping a selection equal to the current one, and notifies
     * listeners and the data API.
     */
    private void setClickedPoi(CustomMapFragment.PoiMarkerInfo location) {
        // Equal when both are null or when both have the same non-empty code; two location
        // markers, which have empty codes, are never equal, so each call redraws.
        boolean sameObject = clickedPoiHolder == null && location == null ||
                (clickedPoiHolder != null && location != null &&
                        (clickedPoiHolder.getCode().isEmpty() && location.getCode().isEmpty() ? false : clickedPoiHolder.getCode().equals(location.getCode())));
        // Same POI again does nothing.
        if (sameObject) {
            return;
        }

        // The previous selection is kept to decide on the unclick callback.
        PoiMarkerInfo prevHolder = clickedPoiHolder;
        clickedPoiHolder = location;
        // Clearing removes marker id 1.
        if (clickedPoiHolder == null) {
            removeMarker();
            // The unclick fires only when the cleared selection was a POI.
            if (poiClickListener != null && prevHolder.poi != null) {
                poiClickListener.onPoiUnclick();
            }
        } else {
            // Selecting stops auto-follow so the camera can move to the marker.
            setAutoFollowState(false);
            // Marker id 1 replaces any earlier selection marker.
            addMarker(clickedPoiHolder.getLatLng(), clickedPoiHolder.getLevel());
            // The zoom is delayed 50 ms.
            if (autoCenterEnabled) {
                AndroidSchedulers
                        .mainThread()
                        .scheduleDirect(() -> zoomToClickedPoi(), 50, TimeUnit.MILLISECONDS);
            }
            // Only POI selections reach the listener.
            if (poiClickListener != null && clickedPoiHolder.poi != null) {
                poiClickListener.onPoiClick(clickedPoiHolder.poi);
            }
            // POI views are reported to the data API.
            if (clickedPoiHolder.poi != null) {
                dataApi.reportViewPoiEvent(clickedPoiHolder.poi);
            }
        }
    }


    /**
     * Reads the top-level font_expression array from the venue GeoJSON and rebuilds it as a zoom
     * step or interpolate expression; any other shape, or a read error, gives null so the resource
     * default is used.
     */
    private Expression parseFontSizeExpression(String text) {

        // The reader is closed by the try-with-resources block.
        try (JsonReader jr = new JsonReader(new StringReader(text))) {
            // The GeoJSON text must start with an object.
            jr.beginObject();
            boolean found = false;
            // Keys before font_expression are skipped.
            while (jr.hasNext()) {
                if (jr.nextName().equals("font_expression")) {
                    found = true;
                    break;
                } else {
                    jr.skipValue();
                }
            }
            // No key means the default size.
            if (!found) {
                Log.d(TAG, "Font-size expression not found. Fallback to default");
                return null;
            }
            // Example step form: ["step", ["zoom"], 10, 15, 12, 18, 14] gives 10 below zoom 15, 12
            // from 15 and 14 from 18.
            jr.beginArray();
            // First element names the expression type.
            String type = jr.nextString();
            List<Number> paramList = new ArrayList<>();
            String interType = "";
            double fallback = 0;
            List<Number> zoomList = new ArrayList<>();
            List<Number> sizeList = new ArrayList<>();

            // Interpolate example: ["interpolate", ["exponential", 1.5], ["zoom"], 15, 12, 18,
            // 14].
            if (type.equals("interpolate")) {
                // The interpolation array holds a name followed by numbers.
                jr.beginArray();

                // Name such as linear, exponential or cubic-bezier.
                interType = jr.nextString();
                while (jr.hasNext()) {
                    paramList.add(jr.nextDouble());
                }
                jr.endArray();
            }

            // input of the expression
            jr.skipValue();

            // Step expressions have the fallback value after the input.
            if (type.equals("step")) {
                fallback = jr.nextDouble();
            }

            // Remaining elements are zoom and size pairs.
            while (jr.hasNext()) {
                zoomList.add(jr.nextDouble());
                sizeList.add(jr.nextDouble());
            }
            // The outer array must end after the pairs.
            jr.endArray();

            // Each pair becomes a stop.
            Stop[] stops = new Stop[zoomList.size()];
            for (int i = 0; i < zoomList.size(); ++i) {
                stops[i] = stop(zoomList.get(i), sizeList.get(i));
            }

            Expression res;
            // The step uses the parsed fallback.
            if (type.equals("step")) {
                res = Expression.step(Expression.zoom(), Double.valueOf(fallback), stops);
            } else if (type.equals("interpolate")) {
                Interpolator inte;
                // Only linear, exponential with one parameter and cubic-bezier with four are
                // supported.
                if (interType.equals("linear")) {
                    inte = Expression.linear();
                } else if (interType.equals("exponential") && paramList.size() == 1) {
                    inte = Expression.exponential(paramList.get(0));
                } else if (interType.equals("cubic-bezier") && paramList.size() == 4) {
                    inte = Expression.cubicBezier(paramList.get(0), paramList.get(1), paramList.get(2), paramList.get(3));
                } else {
                    // Other interpolations fall back to the default.
                    Log.d(TAG, String.format("Unsupported font-size expression type: interpolationType=%s params.length=%d. Fallback to default", interType, paramList.size()));
                    return null;
                }
                // Interpolates against the current zoom with the stops above.
                res = Expression.interpolate(inte, Expression.zoom(), stops);
            } else {
                Log.e(TAG, String.format("Unsupported font-size expression type: %s. Fallback to default", type));
                return null;
            }
            return res;
        } catch (Exception ex) {
            // Any exception during parsing falls back to the default.
            Log.e(TAG, "Error reading font-size expression from server. Fallback to default");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a dimension resource's raw float value without unit conversion.
     */
    private float readDimensionFloat(@NonNull Resources r, @DimenRes int id) {
        TypedValue tv = new TypedValue();
        // The value is resolved through references first.
        r.getValue(id, tv, true);
        // getFloat reads the value as a plain float.
        return tv.getFloat();
    }

    /**
     * Returns an error message for NaN or values outside 0 to 60, else null.
     */
    private String validateRange(double value, String name) {
        // NaN fails this test explicitly.
        if (Double.isNaN(value) || value < MIN_TILT || value > MAX_TILT) {
            return String.format("%s must be between %.1f and %.1f", name, MIN_TILT, MAX_TILT);
        } else {
            return null;
        }
    }

    /**
     * Constructs a CustomMapFragment.
     */
    public CustomMapFragment(Bundle params) {
        // Stores the given bundle; with null, no arguments are set by this constructor.
        super();
        // A null bundle leaves getArguments null, which the code that reads arguments does not
        // check.
        if (params != null) setArguments(params);
    }

    /**
     * Reapplies the sub-view colours after load.
     */
    private void applyColors() {
        // Before load, onCreateView has already used the stored colours.
        if (loadState != LoadStatus.SUCCESS)    return;
        titleView.setTextColor(subViewTextColor);
        titleView.setBackgroundColor(subViewBackgroundColor);
        //  The locate button shows inverted colors while auto-follow is on.
        if (autoFollow) {
            // Following: inverted colours.
            locateButton.getDrawable().setTint(subViewBackgroundColor);
            locateButton.getBackground().setTint(subViewTextColor);
        } else {
            locateButton.getDrawable().setTint(subViewTextColor);
            locateButton.getBackground().setTint(subViewBackgroundColor);
        }
        levelSpinner.getBackground().setTint(subViewBackgroundColor);
        levelSpinner.getPopupBackground().setTint(subViewBackgroundColor);
        // The arrival checker gets the same pair.
        if (arrivalChecker != null) {
            arrivalChecker.setForegroundColor(subViewTextColor);
            arrivalChecker.setBackgroundColor(subViewBackgroundColor);
        }
    }

    /**
     * Parses a Mapbox expression from a string resource; null without an activity.
     */
    private Expression loadLocalizedExpression(int resId) {
        // Before the fragment is attached, null is returned and the field stays null.
        if (getActivity() == null)  return null;
        String name = getResources().getString(resId);
        return Expression.Converter.convert(name);
    }

    /**
     * The body is empty.
     */
    public void setShowArButton(boolean showArButton) {
    }

    /**
     * Places marker id 2 at the destination target, or at the destination node when the target is
     * neither a Poi nor a VenueLocation.
     */
    private void addNavDestinationMarker(Object destination, NodeInPath destinationPath) {
        // Default level for markers whose level cannot be worked out.
        int destLevel = -1000000;
        LatLng destinationLatLng = null;

        // POIs and locations give both position and level.
        if (destination != null) {
            if (destination instanceof Poi) {
                Poi dest = (Poi)destination;
                destinationLatLng = dest.getLatLng();
                destLevel = dest.getLevel();
            } else if (destination instanceof VenueLocation) {
                VenueLocation loc = (VenueLocation)destination;
                destinationLatLng = new LatLng(loc.latitude, loc.longitude);
                destLevel = loc.level;
            }
        }
        // Path nodes give position, and level from their "zone|level" section string.
        if (destinationLatLng == null && destinationPath != null) {
            destinationLatLng = new LatLng(destinationPath.realmGet$latitude(), destinationPath.realmGet$longitude());
            String[] tokens = null;
            // The section is split on the pipe.
            if (destinationPath.realmGet$section() != null)   tokens = destinationPath.realmGet$section().split("\\|");
            // Example: "B1|2" gives level 2; a non-numeric level keeps the default.
            if (tokens != null && tokens.length >= 2) {
                try {
                    destLevel = Integer.parseInt(tokens[1]);
                } catch(Exception e) {
                    Log.d("CustomMapFragment", "addNavDestinationMarker: Cannot parse level number");
                }
            }
        }
        // No position means no marker.
        if (destinationLatLng == null)   return;
        // Replaces any earlier destination marker.
        addMarker(destinationLatLng, destLevel, 2);
    }

    /**
     * Moves the camera to the latest fix, optionally turning to the compass heading; when called
     * for the auto-follow button while not following, it only turns following on.
     */
    private void updateCamera(boolean clickedAutoFollowButton, boolean followBySensor) {
        // Nothing to follow without a fix.
        if (latestLocation == null)   return;
        // setAutoFollowState(true) itself calls back here with clickedAutoFollowButton false,
        // which does the move.
        if (clickedAutoFollowButton && ! autoFollow) {
            //  Switch state of auto-follow when button is pressed while auto-follow is off.
            setAutoFollowState(true);
            //  Do not move position.
            return;
        }
        // null keeps the current bearing.
        Double cameraAngle = null;
        // NaN when no compass is available.
        Double reportedAngle = (double)getCompassHeading();
        // The compass heading is used only when asked and available.
        if (followBySensor && ! reportedAngle.isNaN())
            cameraAngle = reportedAngle;
        // The move also switches to the fix's level.
        goToPosition(latestLocation, null, null, cameraAngle, null, animationDuration);
    }

    /**
     * Stops the refresh timer and, unless immediate, starts a new one with the configured period.
     */
    private void scheduleRefresh(boolean immediate) {
        // The old timer is always disposed first.
        Disposable last = refreshSubscription;
        if (last != null) {
            last.dispose();
        }
        refreshSubscription = null;
        // Immediate means stop only.
        if (immediate) return;
        // A period of 0 starts no timer.
        if (regainFollowDuringNavigationPeriodMsec > 0) {
            // Ticks arrive on the main thread and call refreshAfterTick.
            refreshSubscription = Observable.interval(regainFollowDuringNavigationPeriodMsec, TimeUnit.MILLISECONDS)
                    .timeInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((x) -> refreshAfterTick(x));
        }
    }

    /**
     * Animates the dot along one segment of one path, then moves to the next segment or path; the
     * end of the last path shows the arrival dialog.
     */
    @SuppressLint("MissingPermission")
    private void startSegmentAnimation(final int pathIndex, final int pointIndex) {
        // Needs a route.
        if (navigationPaths == null) {
            Log.e("CustomMapFragment", "Not in navigation mode");
            return;
        }
        // The voice is made once per demonstration and speaks the first instruction when ready.
        if (instructionVoice == null) {
            instructionVoice = new PathInstructionVoice(getContext(), navigationPaths);
            instructionVoice.initTextToSpeech((status) -> speakFirstInstruction(status));
        }

        // The blue dot is hidden while the dot moves.
        locationComponent.setLocationComponentEnabled(false);
        // Past the last path: the dialog's OK stops the animation.
        if (pathIndex >= navigationPaths.size()) { // check for end
            postDialog(destinationName, (dialogInterface, i) -> onNavigationConfirmed(dialogInterface , i));
            return;
        } else {
            NavigationPath path = navigationPaths.get(pathIndex);
            // Example: lnglats of length 6 animate segments starting at 0 and 2; index 4 moves to
            // the next path.
            if (pointIndex + 2 >= path.lnglats.length) {
                startSegmentAnimation(pathIndex + 1, 0);
                return;
            }

            // Start and end of the segment.
            Point endPoint = Point.fromLngLat(path.lnglats[pointIndex], path.lnglats[pointIndex + 1]);
            Point nextEndPoint = Point.fromLngLat(path.lnglats[pointIndex + 2], path.lnglats[pointIndex + 3]);
            // Interpolates from segment start to end.
            animator = ValueAnimator.ofObject(new PointEvaluator(), endPoint, nextEndPoint);
            // 700 cm per second, i.e. 7 m/s.
            double centimetersPerSecond = 700.0;
            // The distance is taken in centimeters and divided by 700, so 700 cm (7 m) animates in
            // 1000 ms. The point moves at 7 m/s.
            double distance = TurfMeasurement.distance(endPoint, nextEndPoint, "centimeters");
            // Example: a 14 m segment is 1400 cm and takes 2000 ms.
            long duration = (long)((distance / centimetersPerSecond) * 1000);

            // Linear motion over the computed time.
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            // The animator is new, so no old listeners remain.
            animator.removeAllUpdateListeners();
            // Each frame moves the dot and may trigger a spoken instruction.
            animator.addUpdateListener((valueAnimator) -> onSegmentAnimationUpdate(path, pathIndex, pointIndex, valueAnimator));
            // The end listener advances the progress counter.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    //  The segment end adds 2 and a finished instruction speech adds 1;
                    //  the next segment starts once both are done.
                    stepProgress += 2;

                    // The next segment starts only when the count reaches 3.
                    if (stepProgress >= 3) {
                        startSegmentAnimation(pathIndex, pointIndex + 2);
                    }
                }
            });
            // Starts the segment.
            animator.start();
        }
    }

    /**
     * Runs from the dialog's OK button.
     */
    private void onNavigationConfirmed(final DialogInterface dialogInterface, final int i) {
        // Stops the dot and restores the blue dot.
        stopAnimation();
    }

    /**
     * Per frame: speaks the next instruction when the dot comes within 5 m of its origin on the
     * same level and zone, then moves the dot and camera.
     */
    private void onSegmentAnimationUpdate(final NavigationPath path, final int segment, final int step, final ValueAnimator valueAnimator) {
        // Current interpolated point.
        Point point = (Point)valueAnimator.getAnimatedValue();
        // Instructions are taken in order through autoNavigationCount.
        if (autoNavigationCount < instructionVoice.getInstructionList().size()) {
            Instruction instruction = instructionVoice.getInstructionList().get(autoNavigationCount);
            // An instruction on another level or zone is not checked yet.
            if (path.level != instruction.getLevel() || !path.zone.equals(instruction.getSectionCode())) {

            } else {
                // Origin of the instruction as longitude and latitude.
                Point checkPoint = Point.fromLngLat(instruction.getOriginCoordinates().get(0), instruction.getOriginCoordinates().get(1));
                // Meters from the dot to the instruction origin.
                double distance = TurfMeasurement.distance(point, checkPoint, "meters");

                // Within 5 m the instruction is spoken.
                if (distance <= 5) {
                    // Reset so the next segment waits for both the speech and the segment end: the
                    // segment end adds 2 and the speech adds 1, in either order, reaching 3.
                    stepProgress = 0;

                    // The listener advances the counter when speaking is done.
                    instructionVoice.speakInstruction(autoNavigationCount, false, new UtteranceProgressListener() {
                        // Adds 1 and starts the next segment when the count reaches 3.
                        private void advanceStep(int segment, int step) {
                            stepProgress += 1;
                            if (stepProgress >= 3) {
                                startSegmentAnimation(segment, step + 2);
                            }
                        }

                        @Override
                        public void onStart(String s) {
                        }

                        @Override
                        public void onDone(String s) {
                            // onDone runs off the main thread, so the step is posted to the UI
                            // thread.
                            getActivity().runOnUiThread(() -> advanceStep(segment, step));
                        }

                        @Override
                        public void onError(String s) {
                        }
                    });

                    // The text of the spoken instruction is shown.
                    instructionView.setText(LocaleHelper.getName(getContext(), instructionVoice.getInstructionList().get(autoNavigationCount).getMessage()));
                    // The next instruction is checked from now on.
                    autoNavigationCount++;
                }
            }
        }

        // The dot carries its level for the layer filter.
        Feature feature = Feature.fromGeometry(point);
        feature.addNumberProperty("level", path.level);
        // Writes the dot feature.
        setSourceData("auto-navigation", feature);
        // The camera jumps to the dot and switches to its level and zone.
        goToPosition(new VenueLocation(point.latitude(), point.longitude(), path.level, path.zone), null, null, null, null, 0);
    }

    /**
     * Applies a level tapped in the spinner dropdown.
     */
    private void onLevelItemSelected(View view) {
        Level previousLevel = (currentLevel);
        // Rows without a Level tag are ignored.
        Level targetLevel = (view.getTag() == null || !(view.getTag() instanceof Level)) ? null : (Level)view.getTag();
        // Only a different Level code changes the map.
        if (targetLevel != null && previousLevel != null && !targetLevel.getCode().equals(previousLevel.getCode())) {
            setLevelInMap(targetLevel.getZoneCode(), targetLevel.getLevel());
        }
        // Called on every tap, including taps that change nothing.
        this.levelSpinner.onDetachedFromWindow();   }
}
