package com.galvetro.sdk;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Display a map with several features:
 * <ul>
 * <li>Categorize places into multiple zones and levels</li>
 * <li>Show the user location in the map</li>
 * <li>Provide extensive styling features for adapting to the UI/UX design of the application</li>
 * </ul>
 */
public class CustomMapFragment extends Fragment {
  private LocationComponent locationComponent;
  private Expression emptyUnitExpression;
  private Expression textOffsetExpression;
  private ImageButton locateButton;
  private Expression defaultSymbolIconSizeExpression;
  private CustomSpinner levelSpinner;
  private TextView titleView;
  private Expression defaultSymbolTextSizeExpression;
  private MapView mapView;
  ViewGroup rootLayout;
  private Button actionButton;
  private View buttonsContainer;
  private DataApi dataApi;
  /**
   * Keyed by zone code.
   */
  private Map<String, Section> sectionsById = new HashMap<>();
  /**
   * Zone code, then level number, then Level.
   */
  Map<String, Map<Integer, Level>> levelIndex = new HashMap<>();
  private LatLngBounds mapBounds = null;
  private MapboxMap mapboxMap = null;
  private LoadStatus loadState = LoadStatus.NOT_STARTED;
  private Section currentSection = null;
  private Level currentLevel = null;
  private VenueLocation currentLocation = null;
  private OnMapInitializationDoneListener mapInitListener = null;
  private OnSectionInViewChangeListener sectionInViewListener = null;
  private OnLevelChangeListener levelChangeListener = null;
  private OnPoiClickListener poiClickListener = null;
  private OnMapClickListener mapClickListener = null;
  private OnLocationUpdatedListener locationUpdatedListener = null;
  private OnAutoFollowStateChangeListener autoFollowListener = null;
  private NavigationDemonstrationCallback demonstrationCallback = null;
  private NavigationCallback navigationCallback = null;
  /**
   * -1 until setFocusOnBlueDotAtStart is called, then 1 or 0.
   */
  private int autoFollowMode = -1;
  /**
   * -1 until setRenderMapIn3D is called, then 1 for 3D or 0 for 2D.
   */
  private int layerVariant = -1;
  private String mapboxStreetStyleUrl = null;
  /**
   * NaN marks a camera limit or initial value that has not been set.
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
  private boolean tiltEnabled = true;
  private boolean rotateEnabled = true;
  private boolean scrollEnabled = true;
  private boolean zoneLabelEnabled = true;
  private boolean buttonVisible = true;
  private boolean floorSelectorEnabled = true;
  /**
   * Equals Gravity.TOP | Gravity.END, placing the buttons in the top end corner.
   */
  private int buttonsGravity = 8388661;
  /**
   * Equals Gravity.TOP | Gravity.START, placing the zone label in the top start corner.
   */
  private int zoneLabelGravity = 8388659;
  private String poiTextAnchor = "top";
  private String poiTextTransform = "none";
  private boolean showEmptyUnit = false;
  /**
   * Tri-state flags: -1 until a setter runs, then 1 for true or 0 for false.
   */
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
  /**
   * Equals 0xFFFF0000, opaque red.
   */
  private int navigationInstructionTextColor = -65536;
  private int navigationInstructionOverlayStyle = -1;
  private int navigationInstructionLevelNameStyle = 0;
  private boolean autoFollow = false;
  private boolean followOnResume = false;
  /**
   * Camera animation time in milliseconds, used when realigning to the user's heading.
   */
  private int animationDuration = 500;
  /**
   * NaN until a positive, finite threshold is set.
   */
  double reachDestinationThresholdMeter = Double.NaN;
  private double distanceTriggerNavigationUpdateMeter = Double.NaN;
  private int subViewTextColor = -1;
  private int subViewBackgroundColor = -1;
  boolean navigationBannerEnabled = true;
  /**
   * Milliseconds; the setter clamps negative values to 0.
   */
  private int regainFollowDuringNavigationPeriodMsec = 7000;
  private boolean mapClickEnabled = true;
  private NavigationMode navigationMode = NavigationMode.None;
  private VenueLocation savedLocation = null;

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
   * Defines auto-follow listener for {@link #setOnAutoFollowStateChangeListener(OnAutoFollowStateChangeListener)}
   */
  public interface OnAutoFollowStateChangeListener {
    /**
     * Defines what happens when the auto-follow mode of the map is changed
     * @param autoFollow &emsp; the new auto-follow state
     */
    void onAutoFollowChange(boolean autoFollow);
  }

  public interface OnMapClickListener {
    /**
     * Define what to do when user clicks on the map
     * @param candidateLocation    A location related to the click
     * @param clickedPoi           A POI that has been clicked; it is nullable
     * @return true if developers want to consume the click event, false otherwise
     */
    boolean onMapClick(VenueLocation candidateLocation, Poi clickedPoi);
  }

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

  public interface OnLevelChangeListener {
    /**
     * Callback event when the map detects that the camera center is moving to another level,
     * no matter it is within the same zone or from another zone.
     *
     * @param level          The level number that the map is going to show
     */
    void onLevelChange(int level);
  }

  public interface OnSectionInViewChangeListener {
    /**
     * Callback event when the map detects that the camera center is moving to another zone
     *
     * @param section   The Section instance that the map center is right on it
     */
    void onSectionInViewChange(Section section);
  }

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
   * Sets the distance that needs to be travelled during a navigation
   * in order to trigger an update for the views related to navigation.
   * NaN, infinite and non-positive values are ignored.
   * @param distanceMeter The distance in meters.
   */
  public void setDistanceTriggerNavigationUpdateMeter(double distanceMeter) {
    // Non-finite and non-positive distances are dropped without a log entry, and the previous
    // value is kept.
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
    if (floorSelectorEnabled == visible)
      return;
    floorSelectorEnabled = visible;

    // The views exist only after a successful load. Before that, the flag is only stored here.
    if (loadState == LoadStatus.SUCCESS)
      levelSpinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void setFocusOnBlueDotAtStart(boolean shouldFollow) {
    // Stored as 1 or 0, replacing the -1 that means unset.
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
    // Both coordinates are checked before either is stored. A bad longitude therefore also leaves
    // the previous latitude in place.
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
    // Needs a loaded venue: currentSection and currentLevel are only non-null once a level has
    // been shown, so calls made before that return without effect.
    if (sectionsById == null || currentSection == null || currentLevel == null)
      return;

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
      for (Map<Integer, Level> map : levelIndex.values()) {
        candi = map.get(level);
        if (candi != null)
          break;
      }
    }

    // Case 4: No applicable level found
    if (candi == null)
      return;

    // Three separate checks, because zones, level codes and level numbers change independently.
    // For example, going from level 2 of one zone to level 2 of another zone with a different code
    // fires both listeners but does not redraw, since the canvas is drawn by level number.
    boolean sectionHasChanged = !section.getZoneCode().equals(currentSection.getZoneCode());
    boolean levelHasChanged = !candi.getCode().equals(currentLevel.getCode());
    boolean levelNumberHasChanged = candi.getLevel() != currentLevel.getLevel();

    // Step 1: save the new state
    currentSection = section;
    currentLevel = candi;

    // Step 2: update UI elements for zone switching and level switching
    if (sectionHasChanged || levelHasChanged) {
      refreshLevelSelection();
    }
    if (sectionHasChanged && sectionInViewListener != null)
      sectionInViewListener.onSectionInViewChange(currentSection);
    if (levelHasChanged && levelChangeListener != null) {
      levelChangeListener.onLevelChange(currentLevel.getLevel());
    }

    // Step 3: render the new level on map canvas
    if (levelNumberHasChanged) {
      VenueLocation location = currentLocation;
      // Step 3-1: disable auto-following, otherwise the level change will be meaningless
      if (location != null && location.level != currentLevel.getLevel()) {
        setAutoFollowState(false);
      }

      // Step 3-2: show the new level and prepare its lines
      showLevel(currentLevel.getLevel());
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
    if (buttonsGravity == gravity)
      return;
    buttonsGravity = gravity;

    // Before a successful load, the gravity is only stored and buttonsContainer is not touched.
    if (loadState == LoadStatus.SUCCESS)
      applyLayoutGravity(buttonsGravity, buttonsContainer, buttonsGravity);
  }

  /**
   * Set whether clicks on the map are handled.
   *
   * @param toggle false if you want to disable the interaction
   */

  public void setMapClickEnabled(boolean toggle) {
    mapClickEnabled = toggle;
  }

  /**
   * Animates the camera to the given zoom level, clamped to the map's zoom range
   * @param zoom the zoom level
   */
  public void setMapZoomLevel(double zoom) {
    if (getMapZoomLevel() == zoom) {
      return;
    }
    // The clamp runs after the equality check, so a request outside the range still animates to
    // the nearest bound. For example, asking for 25 with a max of 22 moves the camera to 22.
    // mapboxMap is dereferenced here, so call this only after the map is ready.
    zoom = Math.max(mapboxMap.getMinZoomLevel(), zoom);
    zoom = Math.min(mapboxMap.getMaxZoomLevel(), zoom);
    CameraPosition.Builder newCamBuilder = new CameraPosition.Builder();
    newCamBuilder.zoom(zoom);
    // This duration is a fixed 500 ms and does not follow animationDuration.
    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamBuilder.build()),
      500);
  }

  /**
   * Sets Mapbox Style used to build the geopositioned map view
   * @param url      The style URL
   */
  public void setMapboxStreetStyleUrl(String url) {
    mapboxStreetStyleUrl = url;
  }

  /**
   * Places a marker view at the given coordinates
   * @param markerView   The view to show
   * @param coordinates  Where the view is placed
   */
  public void setMarkerView(View markerView, LatLng coordinates) {
    setMarkerView(markerView, coordinates, null);
  }

  /**
   * Sets the max map camera tilt
   * @param tilt      Degrees of map tilt (0 tilt causes map to render straight down, higher tilt is angled toward horizon)
   */
  public void setMaxTilt(double tilt) {
    // Only this single value is checked here. Ordering against minTilt is enforced only by
    // setTiltRange.
    String note = validateRange(tilt, "maxTilt");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    maxTilt = tilt;

    // Before the map exists, the value is only stored in the field.
    if (mapboxMap != null)
      mapboxMap.setMaxPitchPreference(maxTilt);
  }
  /**
   * Sets the max map camera zoom level
   * @param maxZoom      The zoom level
   */
  public void setMaxZoom(double maxZoom) {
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
    // Only NaN is refused; infinite thresholds are accepted.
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
    this.navigationBannerEnabled = navigationBannerEnabled;

    // The panel is refreshed only while a route is shown.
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
    demonstrationCallback = callback;
  }

  public void setNavigationFromCurrentLocationCallback(NavigationCallback navigationCallback) {
    this.navigationCallback = navigationCallback;
  }

  /**
   * Controls what text will be shown for level number in the navigation instructions.
   * @param style accepted values are 0 and 1
   */
  public void setNavigationInstructionLevelNameStyle(int style) {
    // Only 0 and 1 are accepted. Any other value is logged and ignored.
    if (!Arrays.asList(0, 1).contains(style)) {
      Log.e("CustomMapFragment", "The input number is not accepted for setNavigationInstructionLevelNameStyle");
      return;
    }
    // An unchanged style returns early, which avoids redrawing the route.
    if (style == navigationInstructionLevelNameStyle)
      return;
    navigationInstructionLevelNameStyle = style;

    // The route is redrawn only while navigation is active. Otherwise the style is just stored for
    // the next route.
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
    // Only 0 to 3 are accepted. Any other value is logged and ignored.
    if (!Arrays.asList(0,1,2,3).contains(style)) {
      Log.e("CustomMapFragment", "The input number is not accepted for setNavigationInstructionOverlayStyle");
      return;
    }

    if (style == navigationInstructionOverlayStyle)
      return;
    navigationInstructionOverlayStyle = style;

    if (navigationMode != NavigationMode.None) {
      showRoute();
      showSelectedLevel();
    }
  }

  public void setNavigationInstructionTextColor(int color) {
    if (color == navigationInstructionTextColor)
      return;
    navigationInstructionTextColor = color;
    showSelectedLevel();
  }

  public void setNavigationInstructionTextSizeExpression(Expression exp) {
    // A null expression restores the localized default from resources.
    navigationInstructionTextSizeExpression =
        exp == null ? loadLocalizedExpression(R.string.cpn_navigation_instruction_text_size_expression) : exp;
    showSelectedLevel();
  }

  public void setNavigationInstructionTextSizeExpressionString(String exp) {
    // TextUtils.isEmpty is true for both null and "", and either one restores the default.
    if (TextUtils.isEmpty(exp)) {
      setNavigationInstructionTextSizeExpression(null);
      return;
    }
    // The string is parsed as a Mapbox expression in its JSON-array form.
    navigationInstructionTextSizeExpression = Expression.Converter.convert(exp);
    showSelectedLevel();
  }

  public void setNavigationLineBackgroundColor(int color) {
    if (color == navigationLineBackgroundColor)
      return;
    navigationLineBackgroundColor = color;
    showSelectedLevel();
  }

  public void setNavigationLineBackgroundWidthExpression(Expression exp) {
    navigationLineBackgroundWidthExpression =
        exp == null ? loadLocalizedExpression(R.string.cpn_navigation_line_background_width_expression) : exp;
    showSelectedLevel();
  }

  public void setNavigationLineBackgroundWidthExpressionString(String exp) {
    if (TextUtils.isEmpty(exp)) {
      setNavigationLineBackgroundWidthExpression(null);
      return;
    }
    navigationLineBackgroundWidthExpression = Expression.Converter.convert(exp);
    showSelectedLevel();
  }

  public void setNavigationLineForegroundColor(int color) {
    if (color == navigationLineForegroundColor)
      return;
    navigationLineForegroundColor = color;
    showSelectedLevel();
  }

  public void setNavigationLineForegroundWidthExpression(Expression exp) {
    navigationLineForegroundWidthExpression =
        exp == null ? loadLocalizedExpression(R.string.cpn_navigation_line_foreground_width_expression) : exp;
    showSelectedLevel();
  }

  public void setNavigationLineForegroundWidthExpressionString(String exp) {
    if (TextUtils.isEmpty(exp)) {
      setNavigationLineForegroundWidthExpression(null);
      return;
    }
    navigationLineForegroundWidthExpression = Expression.Converter.convert(exp);
    showSelectedLevel();
  }

  /**
   * Controls what is going to react when the auto-follow mode of the map is changed.
   *
   * @param callback the callback function object that executes when the auto-follow mode is updated
   */
  public void setOnAutoFollowStateChangeListener(OnAutoFollowStateChangeListener callback) {
    autoFollowListener = callback;
  }
  /**
   * Defines a callback function that executes when the map detects that the map center is moving to another level.
   *
   * @param callback the callback function object that observes the level change
   */
  public void setOnLevelChangeListener(OnLevelChangeListener callback) {
    levelChangeListener = callback;
  }

  public void setOnLocationUpdatedListener(OnLocationUpdatedListener listener) {
    locationUpdatedListener = listener;
  }

  /**
   * Defines a callback function that observes clicks on the map canvas
   *
   * @param callback the callback function object that observes the map canvas
   */
  public void setOnMapClickListener(OnMapClickListener callback) {
    mapClickListener = callback;
  }

  public void setOnMapInitializationDoneListener(OnMapInitializationDoneListener listener) {
    // Registering the same listener again is a no-op, so it is not notified twice.
    if (listener == mapInitListener)
      return;
    mapInitListener = listener;
    if (listener == null)
      return;

    // A listener registered after loading has finished gets the outcome right away. While loading
    // is NOT_STARTED or ONGOING, nothing is called here.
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
    poiClickListener = callback;
  }

  /**
   * Defines a callback function that executes when the map detects that the map center is moving to another zone.
   *
   * @param callback the callback function object that observes the zone change
   */
  public void setOnSectionInViewChangeListener(OnSectionInViewChangeListener callback) {
    sectionInViewListener = callback;
  }

  public void setPoiMarker(int drawableId, float size) {
    // getResources() needs the fragment to be attached to a context; on a detached fragment it
    // throws IllegalStateException.
    setPoiMarker(this.getResources().getDrawable(drawableId, null), size);
  }

  public void setPoiTextAnchor(String position) {
    // Only the standard Mapbox text-anchor keywords are accepted.
    if (!Arrays.asList(
      "bottom", "bottom-left", "bottom-right", "center", "left", "right", "top", "top-left", "top-right"
    ).contains(position)) {
      Log.e("CustomMapFragment", "The input anchor is not accepted for setPoiTextAnchor");
      return;
    }
    if (position == poiTextAnchor)
      return;
    poiTextAnchor = position;
    showSelectedLevel();
  }

  public void setPoiTextTransform(String transform) {
    // Only the standard Mapbox text-transform keywords are accepted.
    if (!Arrays.asList("none", "uppercase", "lowercase").contains(transform)) {
      Log.e("CustomMapFragment", "The input transform is not accepted for setPoiTextTransform");
      return;
    }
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
    // Non-finite and non-positive distances are dropped without a log entry, and the previous
    // value is kept.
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
    // The camera moves only on a false-to-true change while auto-follow is already on. Turning
    // realignment off does not move the camera.
    if (shouldRealign == followOnResume)
      return;
    followOnResume = shouldRealign;

    if (followOnResume && autoFollow) {
      // A NaN compass heading is passed as null rather than as a bearing. Only the bearing is
      // given; the other camera arguments are null.
      float bearing = getCompassHeading();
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
    // Clamping happens before the equality check, so -5 and 0 count as the same value and do not
    // trigger a reschedule.
    if (millisec < 0)
      millisec = 0;
    if (millisec == regainFollowDuringNavigationPeriodMsec)
      return;
    regainFollowDuringNavigationPeriodMsec = millisec;

    // The refresh is rescheduled only while a navigation or demonstration is running. Otherwise
    // the new period takes effect the next time one starts.
    if (navigationMode != NavigationMode.None)
      scheduleRefresh(false);
  }

  /**
   * Render the map in 2D or 3D.
   *
   * @param toggle   true if you want to force rendering the map in 3D
   */
  public void setRenderMapIn3D(boolean toggle) {
    // This only records the choice; nothing on the canvas changes in this call.
    layerVariant = toggle ? 1 : 0;
  }
  /**
   * Set whether the map view should respond the rotate gesture from the user interface.
   * @param isRotateGestureEnabled Set value as "true" to enable this type of gesture, and vice versa
   */
  public void setRotateGestureEnabled(boolean isRotateGestureEnabled) {
    if (isRotateGestureEnabled == rotateEnabled)
      return;
    rotateEnabled = isRotateGestureEnabled;

    // Before the map exists, the flag is only stored in the field.
    if (mapboxMap != null)
      mapboxMap.getUiSettings().setRotateGesturesEnabled(rotateEnabled);
  }

  /**
   * Set whether the map view should respond the scroll gesture, including pan, from the user interface.
   * @param isScrollEnabled  Set value as "true" to enable this type of gesture, and vice versa
   */
  public void setScrollGestureEnabled(boolean isScrollEnabled) {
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
    if (showEmptyUnit == toggle)
      return;
    showEmptyUnit = toggle;
    // The label expression is rebuilt after the flag changes and before the redraw.
    emptyUnitExpression = buildLabelExpression();
    showSelectedLevel();
  }
  /**
   * Sets the background color for the sub-views in {@link CustomMapFragment}
   * @param color the Android system color, as defined in android.graphics.Color
   */
  public void setSubViewBackgroundColor(int color) {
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
    // These flags are tri-state: -1 means not set yet, 1 true, 0 false. The first call therefore
    // always applies, whatever its value.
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
    // A null expression is ignored, and the current offset stays in place.
    if (offset == null)
      return;
    symbolIconOffsetExpression = offset;
    showSelectedLevel();
  }

  public void setSymbolIconOffsetExpressionString(String offset) {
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
    // A null expression falls back to defaultSymbolIconSizeExpression.
    symbolIconSizeExpression = expression == null ? defaultSymbolIconSizeExpression : expression;
    showSelectedLevel();
  }

  /**
   * Sets the icon size from an expression string; an empty string restores the default.
   * @param expression the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolIconSizeExpressionString(String expression) {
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
    // A null expression restores textOffsetExpression.
    if (offset == null) {
      symbolTextOffsetExpression = textOffsetExpression;
      return;
    }
    symbolTextOffsetExpression = offset;
    showSelectedLevel();
  }

  public void setSymbolTextOffsetExpressionString(String offset) {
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
    // A null expression falls back to defaultSymbolTextSizeExpression.
    symbolTextSizeExpression = expression == null ? defaultSymbolTextSizeExpression : expression;
    showSelectedLevel();
  }

  /**
   * Sets the text size from an expression string; an empty string restores the default.
   * @param expression the Mapbox expression to be seen by the Mapbox system
   */
  public void setSymbolTextSizeExpressionString(String expression) {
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
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    note = validateRange(maxTilt, "maxTilt");
    if (note != null) {
      Log.e("CustomMapFragment", note);
      return;
    }
    if (minTilt > maxTilt) {
      Log.e("CustomMapFragment", "minTilt must not be larger than maxTilt");
      return;
    }

    // Step 2: assign to global variables
    this.minTilt = minTilt;
    this.maxTilt = maxTilt;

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
    if (visible == buttonVisible)
      return;
    buttonVisible = visible;

    // Before a successful load, only the flag is stored; the button itself is not touched.
    if (loadState == LoadStatus.SUCCESS)
      locateButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Determines whether the zone label is visible in the UI.
   *
   * @param visible true if you want to show the zone label. false to hide it.
   */
  public void setZoneLabelEnabled(boolean visible) {
    if (visible == zoneLabelEnabled)
      return;
    zoneLabelEnabled = visible;

    // Before a successful load, only the flag is stored; the label itself is not touched.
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
    if (zoneLabelGravity == gravity)
      return;
    zoneLabelGravity = gravity;

    // Before a successful load, the gravity is only stored and titleView is not touched.
    if (loadState == LoadStatus.SUCCESS)
      applyLayoutGravity(zoneLabelGravity, titleView, gravity);
  }

  /**
   * One pending route request. It starts as Waiting and can be marked Discarded.
   */
  private static class NavigationRequest {
    DataApi.NavigationOptions apiRequest;
    RequestState state = RequestState.Waiting;
    Object origin = null;
    Object destination = null;
    NavigationMode mode;
  }

  private enum RequestState {
    Waiting,
    Discarded
  }

  /**
   * None means no route is active. The setters above test against it to decide whether to redraw
   * navigation views.
   */
  private enum NavigationMode {
    None,
    Demonstration,
    FromCurLocBegin,
    FromCurLocContinue
  }

  /**
   * Gates every UI update in the setters. Views are touched only in SUCCESS.
   */
  private enum LoadStatus {
    NOT_STARTED, ONGOING, SUCCESS, FAILED
  }
}
