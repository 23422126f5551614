package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.turf.TurfMeasurement;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A simple {@link Fragment} subclass.
 */
public class CustomMapFragment extends Fragment {
	/**
	 * A shared empty collection used to clear sources.
	 */
	private static final FeatureCollection EMPTY_FEATURES = FeatureCollection.fromFeatures(new Feature[0]);
	ViewGroup container;
	private LocationComponent locationComponent;
	private ValueAnimator animator;
	private MapOverlayHelper compassEngine;
	private StyleUpdater arrivalChecker;
	private List<String> imageIds = new ArrayList<>();

	private float densityScale;
	private DataApi dataApi;

	private ImageButton imageButton;
	private CustomSpinner spinner;
	private TextView headerText;
	private MapView mapView;
	private TextView titleText;
	private TextView subtitleText;
	private TextView footerText;
	private ViewGroup infoPanel;
	private Button actionButton;
	private TextView instructionView;
	private int cameraZoomMode = 1;
	private Map<String, List<Level>> levelsByZone = new HashMap<>();
	Map<String, Map<Integer, Level>> levelIndex = new HashMap<>();
	private LatLngBounds bounds = null;
	private MapboxMap mapboxMap = null;
	private Style mapStyle = null;
	private final List<String> addedSourceIds = new ArrayList<>();
	private final List<String> addedLayerIds = new ArrayList<>();
	private LoadStatus loadState = LoadStatus.NOT_STARTED;
	private VenueLocation currentLocation2 = null;
	private NavigationCallback navigationCallback = null;
	private float iconScale = 1.0F;
	private int displayPoiFormat = 2;
	private boolean showEmptyUnit = false;
	private boolean followOnResume = false;
	private int animationDuration = 500;
	double defaultZoom = Double.NaN;
	/**
	 * NaN here means movement alone never triggers recalculation.
	 */
	private double distanceTriggerNavigationUpdateMeter = Double.NaN;
	boolean navigationPanelEnabled = true;
	private boolean arrivedDestinationEnabled = true;
	private NavigationMode navigationMode = NavigationMode.None;
	Translatable currentTranslatable = null;
	private NodeInPath originNode = null;
	private VenueLocation destinationLocation = null;
	DataApi.NavigationOptions navigationOptions = null;
	private VenueLocation currentLocation = null;
	private boolean isNearPath = false;
	double distanceMeters = Double.NaN;
	private List<NavigationPath> navigationPaths = null;
	private AtomicReference<LinkedList<PendingAction>> animatedLinesRef = null;
	private Disposable animationSubscription = null;
	private FeatureCollection markersCollection = FeatureCollection.fromFeatures(new ArrayList<>());


	private void setupLocationComponent(Style style) {
		mapStyle = style;
		LocationComponentOptions locationComponentOptions =
				LocationComponentOptions.builder(getActivity())
						.accuracyAnimationEnabled(true)
						.enableStaleState(false)
						.build();

		LocationComponentActivationOptions locationComponentActivationOptions =
				LocationComponentActivationOptions.builder(getContext(), mapStyle)
						.locationComponentOptions(locationComponentOptions)
						.locationEngine(null)
						.build();

		locationComponent = mapboxMap.getLocationComponent();
		locationComponent.activateLocationComponent(locationComponentActivationOptions);
		locationComponent.setCompassEngine(compassEngine);
		locationComponent.setRenderMode(RenderMode.COMPASS);
		locationComponent.setLocationEngine(null);

		// Called only after mapStyle has been stored above.
		startIfReady();
	}

	private static class NavigationRequest {
		NavigationMode mode;
		DataApi.NavigationOptions apiRequest;
		RequestState state = RequestState.Waiting;
		Object origin = null;
		Object destination = null;
	}

	public interface NavigationCallback {
		void onStart(Object create);

		void onArrive();

		void onEnd();

		void onProgress(double distanceMeters, boolean isNearPath, boolean totalDistanceRecompute);

		void onFailed();
	}

	// old-style helper: navigate from current location
	@Deprecated
	public void navigateFromCurrentLocation(Poi destination) {
		navigateFromCurrentLocation(destination, false);
	}

	@Deprecated
	public void navigateFromCurrentLocation(Poi destination, boolean disabledPath) {
		var navigationArgs = new HashMap<String, Object>();
		navigationArgs.put("disabledPath", disabledPath);
		navigateFromCurrentLocation((Object) destination, navigationArgs);
	}

	@Deprecated
	public void demonstrateNavigation(Poi origin, Poi desination) {
		var navigationArgs = new HashMap<String, Object>();
		navigationArgs.put("disabledPath", false);
		demonstrateNavigation(origin, desination, navigationArgs);
	}

	@Deprecated
	public void demonstrateNavigation(Poi o, Poi d, boolean disabledPath) {
		// Only this overload refuses to start while a navigation is active.
		if (navigationMode != NavigationMode.None) {
			throw new RuntimeException("You need to cancel ongoing navigation first");
		}

		var args = new HashMap<String, Object>();
		args.put("disabledPath", disabledPath);
		demonstrateNavigation(o, d, args);
	}

	@Deprecated
	public void goToPosition(VenueLocation venueLocation,
	                         int zoom,
	                         int duration) {
		goToPosition(venueLocation, (double) zoom, null, null, null, duration);
	}

	private void onStopClicked(View view) {
		endNavigation();
	}

	private void postDialog(Translatable title, DialogInterface.OnClickListener confirmAction) {
		AndroidSchedulers.mainThread().scheduleDirect(() -> showDestinationDialog(title, confirmAction));
	}

	/**
	 * Failure paths post here. Unless the request is blocked, navigation state is reset and the
	 * failure is reported.
	 */
	private void beginNavigation(NavigationRequest nr) {
		boolean ignored = isRequestBlocked(nr);
		if (ignored) {
			return;
		}

		resetNavigation();
		notifyNavigationFailed(nr);
	}

	private void disposeTimer() {
		// Safe to call repeatedly. The field is always left null.
		if (animationSubscription != null) {
			animationSubscription.dispose();
		}
		animationSubscription = null;
	}

	private static class TranslatableTriple {
		Translatable name;
		Translatable address;
		Translatable via;
	}

	private static class PointEvaluator implements TypeEvaluator<Point> {
		@Override
		public Point evaluate(float fraction, Point startValue, Point endValue) {
			// Linear interpolation in degrees. For example, start (0, 0), end (10, 20) and
			// fraction 0.5 give (5, 10).
			return Point.fromLngLat(
					startValue.longitude() + (fraction * (endValue.longitude() - startValue.longitude())),
					startValue.latitude() + (fraction * (endValue.latitude() - startValue.latitude()))
			);
		}
	}

	@SuppressLint("MissingPermission")
	private void stopAnimation() {
		// Order matters: cancel the animator, clear the auto-navigation source, then hand display
		// back to the location component.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}

		instructionView.setVisibility(View.GONE);
		setSourceData("auto-navigation", EMPTY_FEATURES);
		locationComponent.setLocationComponentEnabled(true);
	}

	private void scheduleDemonstration(NavigationRequest nr) {
		Schedulers.computation().scheduleDirect(() -> runDemonstration(nr));
	}

	private void runFromLocation(NavigationRequest request) {
		VenueLocation location = currentLocation2;
		NodeInPath originNode;

		// Without an origin the request fails unless it asks to carry on without one
		if (location == null) {
			Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: Location not available");

			if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
				postBeginNavigation(request);
				return;
			}
			originNode = null;
		} else {
			try {
				originNode = dataApi.resolveEndpoint(location, true, null, false, request.apiRequest.nodeSearchRadiusMeter, null).path;
			} catch (Exception e) {
				Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: " + e.getMessage());
				e.printStackTrace();

				if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
					postBeginNavigation(request);
					return;
				}
				originNode = null;
			}
			// A resolved endpoint without a path counts as a failure, the same as a thrown
			// exception.
			if (originNode == null) {
				Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: Unknown origin node");

				if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
					postBeginNavigation(request);
					return;
				}
			}
		}

		Object destinationTarget;
		NodeInPath destinationPath;
		if (request.mode == NavigationMode.FromCurLocContinue) {
			// Continue mode takes its destination from the node stored by the earlier run, and has
			// no target object.
			destinationPath = this.originNode;
			destinationTarget = null;
		} else {
			Object destination = dataApi.resolveModel(request.destination);
			if (destination == null) {
				postBeginNavigation(request);
				return;
			}

			try {
				DataApi.NavigationEndpoint destinationNode = dataApi.resolveEndpoint(destination, false, originNode,
						request.apiRequest.useParent, request.apiRequest.nodeSearchRadiusMeter, location);
				destinationPath = destinationNode.path;
				destinationTarget = destinationNode.target;
			} catch (Exception e) {
				Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: " + e.getMessage());
				e.printStackTrace();

				postBeginNavigation(request);
				return;
			}

			if (destinationPath == null) {
				Log.e(CustomMapFragment.class.getSimpleName(), "Navigation from location error: Unknown destination node");

				postBeginNavigation(request);
				return;
			}
		}

		// Without a location the distance stays NaN and the arrival check is skipped.
		double distance;
		if (location == null) {
			distance = Double.NaN;
		} else {
			distance = distanceBetween(location, destinationPath.getVenueLocation());
			// Already inside the arrival radius: report arrival and skip path computation
			// entirely.
			if (arrivalChecker.isWithinArrivalRadius(distance)) {
				final Object arrivedTarget = destinationTarget;
				AndroidSchedulers.mainThread().scheduleDirect(() -> handleArrival(arrivedTarget));
				return;
			}
		}

		List<NavigationPath> pathToGo = null;
		Exception ex = null;
		// With no origin node, no path is computed and both path and error reach the callback as
		// null.
		if (originNode != null) {
			try {
				pathToGo = dataApi.
						computeNavigationPath(originNode, destinationPath, request.apiRequest);
			} catch (Exception e) {
				ex = e;
			}
		}

		// Copied into final locals so the main-thread lambda can capture them.
		final Exception error = ex;
		final List<NavigationPath> path = pathToGo;
		final Object target = destinationTarget;
		final NodeInPath destination = destinationPath;
		final double dist = distance;
		AndroidSchedulers.mainThread().scheduleDirect(() -> onNavigationPathReady(request, error, path,
				target, destination, dist, destination, location));
	}

	private void scheduleFromLocation(NavigationRequest nr) {
		Schedulers.computation().scheduleDirect(() -> runFromLocation(nr));
	}

	private String validateRange(double value, String name) {
		// NaN is rejected and both ends, 0 and 25.5, are accepted. Returns null when valid,
		// otherwise an error message.
		if (!Double.isNaN(value) && !(value < 0.0) && !(value > 25.5))
			return null;

		return String.format("%s must be between %.1f and %.1f", name, 0.0F, 25.5F);
	}

	private void postBeginNavigation(NavigationRequest nr) {
		AndroidSchedulers.mainThread().scheduleDirect(() -> beginNavigation(nr));
	}

	private static int compareLevels(Level a, Level b) {
		// The sign is flipped so levels sort in descending order, highest level first.
		return -Integer.compare(a.getLevel(), b.getLevel());
	}

	double distanceBetween(VenueLocation p1, VenueLocation p2) {
		// Either end missing gives NaN instead of a distance.
		if (p1 == null || p2 == null)
			return Double.NaN;

		int l1 = p1.level;
		int l2 = p2.level;

		// Prefer level ordinals when both levels define one
		Level levelObj1 = findLevel(p1.zone, p1.level);
		Level levelObj2 = findLevel(p2.zone, p2.level);
		// Ordinals are used only when both levels resolve and both define one, so an ordinal is
		// never compared with a raw level number.
		if (levelObj1 != null && levelObj1.getOrdinal() != null && levelObj2 != null && levelObj2.getOrdinal() != null) {
			l1 = levelObj1.getOrdinal();
			l2 = levelObj2.getOrdinal();
		}

		return GeometryUtil.distance(p1.longitude, p1.latitude, l1, p2.longitude, p2.latitude, l2);
	}

	private void updateImages(int addedImage, Map<String, Bitmap> theMap) throws Exception {
		// Images for a camera zoom mode other than the current one are ignored. They are also
		// ignored unless loading is ongoing or has succeeded.
		if (cameraZoomMode != addedImage) {
			return;
		}


		if (loadState != LoadStatus.SUCCESS && loadState != LoadStatus.ONGOING)
			return;

		// imageIds is replaced, not merged, so it lists only the latest batch.
		imageIds.clear();
		imageIds.addAll(theMap.keySet());

		for (var x : theMap.entrySet()) {
			mapStyle.addImage(x.getKey(), x.getValue());
		}
	}

	private void animateLines(Timed timed) throws Exception {
		LinkedList<PendingAction> ref = animatedLinesRef.get();
		if (ref == null) {
			return;
		}
		// Grow each line by one point per tick and restart it once complete
		List<List<Point>> lines = new LinkedList<>();
		for (PendingAction p : ref) {
			if (p.index == p.points.size()) {
				p.visible.clear();
				p.index = 0;
			}

			p.visible.add(0, p.points.get(p.index));
			lines.add(p.visible);
			p.index++;
		}

		setSourceData("animated-line-source", MultiLineString.fromLngLats(lines));
	}

	private void updateNavigationProgress() {
		var m = navigationMode;
		if (m != NavigationMode.FromCurLocBegin
				&& m != NavigationMode.FromCurLocContinue) {
			return;
		}

		var curPos = this.currentLocation2;
		var paths = this.navigationPaths;

		this.distanceMeters = this.distanceBetween(curPos, this.destinationLocation);
		this.updateDistanceLabel();

		// Arrival ends navigation here, so no progress or recalculation follows it.
		var isClose = arrivalChecker.isWithinArrivalRadius(distanceMeters);
		if (isClose) {
			if (this.arrivedDestinationEnabled) {
				this.showDestinationReached(this.currentTranslatable);
			}

			if (this.navigationCallback != null) {
				this.navigationCallback.onArrive();
			}

			this.resetNavigation();
			return;
		}

		if (this.navigationPaths != null) {
			if (this.navigationCallback != null) {
				this.navigationCallback.onProgress(this.distanceMeters, false, true);
			}
		}

		var cachedLoc = this.currentLocation;
		// Recalculate on the first fix, on a level or zone change, or after moving at least
		// distanceTriggerNavigationUpdateMeter. While that field is NaN the >= test is always
		// false, so only the first three cases trigger. cachedLoc == null is tested first, so the
		// later terms never read a null cached location.
		var needRecalculation = cachedLoc == null
				|| cachedLoc.level != curPos.level
				|| !cachedLoc.zone.equals(curPos.zone)
				|| TurfMeasurement.distance(curPos.getTurfPoint(), this.currentLocation.getTurfPoint(), "meters") >= this.distanceTriggerNavigationUpdateMeter;

		if (needRecalculation) {
			boolean isNearPath = true;
			if (paths != null && paths.size() > 0) {
				var path = paths.get(0);
				var vicinityDistance = (double) getResources().getInteger(R.integer.cpn_navigation_vicinity_from_path_meter);
				// The 9e9 start value is larger than any real distance. If no segment is measured
				// it stays above the vicinity limit, so isNearPath becomes false.
				var minimumDist = 9e9;

				// Shortest distance from the current position to the segments of the first path
				for (int i = 0; i < path.lnglats.length - 2; i += 2) {
					var pointDist = GeometryUtil.distancePointToSegment(
							curPos.getTurfPoint(),
							Point.fromLngLat(path.lnglats[i], path.lnglats[i + 1]),
							Point.fromLngLat(path.lnglats[i + 2], path.lnglats[i + 3]));

					if (pointDist < minimumDist)
						minimumDist = pointDist;
				}

				if (minimumDist > vicinityDistance)
					isNearPath = false;
			}

			this.isNearPath = isNearPath;
			// Continue mode reuses the node kept in the originNode field as the destination and
			// skips destination lookup; see runFromLocation.
			this.startNavigation(null, this.originNode, NavigationMode.FromCurLocContinue, this.navigationOptions);
		}
	}

	private void addMarker(LatLng point, int floor, int icon) {
		this.removeFeatureById(icon, false);

		var feat = Feature.fromGeometry(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
		feat.addNumberProperty("level", floor);
		feat.addStringProperty("image_name", "marker-image");
		feat.addNumberProperty("image_scale", iconScale);
		feat.addNumberProperty("image_id", icon);

		// The shared collection is changed in place and then pushed whole to the source.
		markersCollection.features().add(feat);
		setSourceData("markers-source", markersCollection);
	}

	private void refreshAfterTick(Timed timed) throws Exception {
		updateCamera(true, followOnResume);
	}

	Level findLevel(String zone, int level) {
		if (levelsByZone == null)
			return null;

		// Returns null for an unknown zone or a level not indexed in it.
		Map<Integer, Level> mapByLevelValue = levelIndex.get(zone);
		if (mapByLevelValue == null)
			return null;

		return mapByLevelValue.get(level);
	}

	void addSource(Source s) {
		if (!isStyleReady()) {
			return;
		}

		// A duplicate id is logged and skipped. Only sources this method adds are recorded in
		// addedSourceIds.
		if (mapStyle.getSource(s.getId()) != null) {
			Log.e("CustomMapFragment", String.format("sourceId '%s' already exists", s.getId()));
			return;
		} else {
			addedSourceIds.add(s.getId());
			mapStyle.addSource(s);
		}
	}

	void addLayer(Layer layer, String referenceLayerId, int position) {
		if (!isStyleReady()) {
			return;
		}

		if (mapStyle.getLayer(layer.getId()) != null) {
			Log.e("CustomMapFragment", String.format("layerId '%s' already exists", layer.getId()));
			return;
		}

		// A position of 0 adds the layer on top. A negative position puts it below the reference
		// layer and a positive one above. If the reference is missing, the layer is neither added
		// nor recorded.
		if (position == 0) {
			addedLayerIds.add(layer.getId());
			mapStyle.addLayer(layer);
		} else {
			Layer refLayer = mapStyle.getLayer(referenceLayerId);
			if (refLayer == null) {
				Log.e("CustomMapFragment", String.format("referenceLayerId '%s' does not exist", referenceLayerId));
				return;
			} else {
				addedLayerIds.add(layer.getId());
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
		// Calls made before the style is ready are dropped, not queued.
		if (!isStyleReady()) {
			return;
		}

		GeoJsonSource source = (GeoJsonSource) mapStyle.getSourceAs(sourceName);
		if (source == null) {
			Log.e("CustomMapFragment", String.format("%s is null", sourceName));
			return;
		}

		// Only Feature, Geometry, FeatureCollection and String payloads are accepted. Any other
		// type is logged and ignored.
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

	void setLayerFilter(Layer layer, Expression filterEx) {
		if (layer == null) {
			return;
		}

		// Only these five layer types take a filter. Other layer types are silently left
		// unchanged.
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

	private void setPanelVisible(boolean value) {
		// The stop button listener is attached only while the panel is shown and removed when it
		// is hidden.
		if (value && navigationPanelEnabled) {
			this.container.setVisibility(View.VISIBLE);
			this.infoPanel.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(this::onStopClicked);
		} else {
			this.container.setVisibility(View.GONE);
			this.infoPanel.setVisibility(View.GONE);
			actionButton.setOnClickListener(null);
		}
	}

	void setLayerFilter(String layerId, Expression filterEx) {
		setLayerFilter(getLayer(layerId), filterEx);
	}

	void setLayerProperties(Layer layer, PropertyValue<?>... properties) {
		if (layer == null) {
			return;
		}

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

	private void handleArrival(Object end) {
		if (arrivedDestinationEnabled) {
			var name = buildDisplayInfo(end).name;
			this.showDestinationReached(name);
		}

		// Navigation state is reset before onArrive runs.
		this.resetNavigation();
		var cb = this.navigationCallback;
		if (cb != null)
			cb.onArrive();
	}

	private Expression buildLabelExpression() {
		// Falls back to "en" when the fragment has no context.
		String lang = "en";
		if (getContext() != null) {
			lang = LocaleHelper.getLanguageCode(getContext(), true);
		}

		Expression nameEx = Expression.get(lang, Expression.get("name", Expression.get("poi")));
		Expression displayNameEx = Expression.get(lang, Expression.get("display_name", Expression.get("poi")));
		Expression areaNameEx = Expression.get("area_name", Expression.get("poi"));
		Expression finalNameEx = nameEx;

		// displayPoiFormat 1 shows the area name and 3 shows the name and area name on two lines.
		// Any other value shows the name.
		if (displayPoiFormat == 1) {
			finalNameEx = areaNameEx;
		} else if (displayPoiFormat == 3) {
			var expressions = new Expression.FormatEntry[]{Expression.formatEntry(finalNameEx), Expression.formatEntry("\n"), Expression.formatEntry(areaNameEx)};
			finalNameEx = Expression.format(expressions);
		}

		// switchCase takes condition and value pairs. Amenities show display_name, occupants show
		// the chosen label, and units do so only when showEmptyUnit is set. The final "" is the
		// default.
		List<Expression> loConditions = new ArrayList<>(Arrays.asList(
				Expression.eq(Expression.get("type", Expression.get("poi")), Expression.literal("amenity")), displayNameEx,
				Expression.eq(Expression.get("type", Expression.get("poi")), Expression.literal("occupant")), finalNameEx));
		if (showEmptyUnit) {
			loConditions.addAll(Arrays.asList(Expression.eq(Expression.get("type", Expression.get("poi")), Expression.literal("unit")), finalNameEx));
		}
		loConditions.add(Expression.literal(""));
		Expression[] conditions = new Expression[loConditions.size()];
		loConditions.toArray(conditions);

		return Expression.switchCase(conditions);
	}

	double computePathDistance(List<NavigationPath> paths) {
		if (paths == null) {
			return Double.NaN;
		}
		if (paths.size() == 0) {
			return 0;
		}
		// lnglats holds longitude first, so index 1 (latitude) is passed before index 0. This is
		// the straight-line distance from the first path's start to the last path's end, not the
		// length along the path. A null list gives NaN and an empty list gives 0.
		var v1 = new VenueLocation(paths.get(0).lnglats[1], paths.get(0).lnglats[0], paths.get(0).level, paths.get(0).zone);
		var pathLast = paths.get(paths.size() - 1);
		var v2 = new VenueLocation(pathLast.lnglats[pathLast.lnglats.length - 1], pathLast.lnglats[pathLast.lnglats.length - 2], pathLast.level, pathLast.zone);

		return distanceBetween(v1, v2);
	}

	private enum NavigationMode {
		None,
		Demonstration,
		FromCurLocBegin,
		FromCurLocContinue,
	}

	private enum LoadStatus {
		NOT_STARTED, ONGOING, SUCCESS, FAILED
	}
}
