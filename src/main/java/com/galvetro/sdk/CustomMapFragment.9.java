package com.galvetro.sdk;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Tenant;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.Instruction;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.galvetro.sdk.voice.PathInstructionVoice;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.expressions.Expression.Interpolator;
import com.mapbox.mapboxsdk.style.expressions.Expression.Stop;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.mapbox.mapboxsdk.style.expressions.Expression.stop;

public class CustomMapFragment extends Fragment {

    private static final String TAG = "CustomMapFragment";
    private static final String MARKERS_SOURCE_ID = "markers-source";
    private static final float CPN_MIN_FOCAL = 0.0F;
    private static final float CPN_MAX_FOCAL = 60.0F;


    // views
    private TextView titleView;
    private TextView floorView;
    private TextView destinationText;
    private TextView instructionView;
    private TextView distanceView;
    private Button actionButton;
    private TextView subView;
    private CustomSpinner levelSpinner;
    private MapView mapView;
    private ImageButton locateButton;
    ViewGroup containerView;
    private float densityScale;

    private LocationComponent locationComponent;
    private PathInstructionVoice instructionVoice;
    private DataApi dataApi;
    private LocationEngine locationEngine;

    private int cameraZoomMode = 1;

    private Map<String, Section> sectionsById = new HashMap<>();
    Map<String, Map<Integer, Level>> levelIndex = new HashMap<>();
    private LatLngBounds bounds = null;

    private enum LoadStatus {
        NOT_STARTED,
        ONGOING,
        SUCCESS,
        FAILED
    }

    private CustomMapFragment.LoadStatus loadState = CustomMapFragment.LoadStatus.NOT_STARTED;
    private Level currentLevel = null;
    private boolean firstLocationUpdate = true;
    private VenueLocation currentLocation2 = null;
    private CustomMapFragment.OnPoiClickListener poiClickListener = null;
    private CustomMapFragment.OnLocationUpdatedListener locationUpdatedListener = null;
    private CustomMapFragment.NavigationDemonstrationCallback demonstrationCallback = null;
    private CustomMapFragment.NavigationCallback navigationCallback = null;
    private int autoFollowMode = -1;
    private Expression fontSizeExpression = null;
    private boolean autoFollow = false;
    private boolean followOnResume = false;
    private int animationDuration = 500;
    double reachDestinationThresholdMeter = Double.NaN;
    private int subViewTextColor = Color.WHITE;
    private boolean autoCenterEnabled = true;

    // request queue
    private final Object queueLock = new Object();
    private final LinkedList<CustomMapFragment.NavigationRequest> pendingRequests = new LinkedList<>();
    private CustomMapFragment.NavigationMode navigationMode = CustomMapFragment.NavigationMode.None;
    private Object demonstrationOrigin = null;
    Object destinationObject = null;
    private NodeInPath originNode = null;
    private VenueLocation destinationLocation = null;
    DataApi.NavigationOptions navigationOptions = null;
    private VenueLocation currentLocation = null;
    private boolean isNearPath = false;
    /**
     * NaN means no route distance is known yet.
     */
    double distanceMeters = Double.NaN;
    private List<NavigationPath> navigationPaths = null;
    private CustomMapFragment.PoiMarkerInfo clickedPoiHolder = null;

    private FeatureCollection markersCollection = FeatureCollection.fromFeatures(new ArrayList<>());





    /**
     * Blends longitude and latitude linearly. Example: fraction 0.5 between (0, 0) and (10, 20)
     * gives (5, 10).
     */
    private static class PointEvaluator implements TypeEvaluator<Point> {
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            return Point.fromLngLat(
                    startValue.longitude() + (endValue.longitude() - startValue.longitude()) * fraction,
                    startValue.latitude() + (endValue.latitude() - startValue.latitude()) * fraction);
        }
    }

    private static class TranslatableTriple {
        Translatable name;
        Translatable address;
        Translatable via;

    }

    private static class NavigationRequest {
        CustomMapFragment.NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        /**
         * A request becomes Discarded only when a newer request evicts it from the queue.
         */
        CustomMapFragment.RequestState state = CustomMapFragment.RequestState.Waiting;

        Object origin = null;
        Object destination = null;
    }

    private enum RequestState {
        Waiting,
        Discarded
    }

    private enum NavigationMode {
        None,
        Demonstration,
        FromCurLocBegin,
        FromCurLocContinue
    }

    public interface OnPoiClickListener {
        void onPoiClick(@NonNull Poi data);

        void onPoiUnclick();
    }

    public interface OnLocationUpdatedListener {
        void onLocationUpdated(@NonNull VenueLocation location);
    }

    public interface NavigationDemonstrationCallback {
        void onStart(@NonNull Object origin, @NonNull Object destination);

        void onFailed();

        void onEnd();
    }

    public interface NavigationCallback {
        void onStart(@NonNull Object destination);

        void onProgress(double distanceMeters, boolean isIndoor, boolean isNearPath);

        void onFailed();

        void onArrive();

        void onEnd();
    }


    /**
     * The instruction list must hold at least one entry; entry 0 is both spoken and shown.
     */
    private void speakFirstInstruction(int routeProgress) {
        instructionVoice.speakInstruction(0, true, null);
        instructionView.setVisibility(View.VISIBLE);
        instructionView.setText(LocaleHelper.getName(getContext(), ((Instruction) instructionVoice.getInstructionList().get(0)).getMessage()));
    }

    /**
     * Removes only the first feature with that image_id. Passing commit=false lets a caller make
     * several edits and push the source once.
     */
    private void removeFeatureById(int imageId, boolean commit) {
        Iterator<Feature> iterator = markersCollection.features().iterator();
        while(iterator.hasNext()) {
            Feature f = iterator.next();
            int ii = f.getNumberProperty("image_id").intValue();
            if (ii == imageId) {
                iterator.remove();
                break;
            }
        }

        if (commit) {
            // Commit the updates to Map
            setSourceData(MARKERS_SOURCE_ID, markersCollection);
        }


    }



    /**
     * Any field that cannot be resolved stays null. The full location is preferred unless it is
     * null or its English text is empty.
     */
    private TranslatableTriple buildDisplayInfo(Object modelObject) {
        TranslatableTriple data = new TranslatableTriple();
        if (modelObject instanceof Poi) {
            Poi poi = (Poi) modelObject;

            Translatable shortLocation = poi.getDisplayAddress();
            Translatable fullLocation = poi.getFullLocation();

            data.name = poi.getName();
            if (fullLocation == null || TextUtils.isEmpty(fullLocation.getEn())) {
                data.address = shortLocation;
            } else {
                data.address = fullLocation;
            }

            String zone = poi.getZoneCode();
            int lev = poi.getLevel();
            if (!TextUtils.isEmpty(zone)) {
                Level level = dataApi.getLevelByZoneAndIntLevel(zone, lev);
                if (level != null) {
                    data.via = level.getName();
                }
            }
        } else if (modelObject instanceof Tenant) {
            Tenant tenant = (Tenant) modelObject;

            Translatable shortLocation = tenant.getDisplayAddress();
            Translatable fullLocation = tenant.getFullLocation();

            data.name = tenant.getName();
            if (fullLocation == null || TextUtils.isEmpty(fullLocation.getEn())) {
                data.address = shortLocation;
            } else {
                data.address = fullLocation;
            }
            // A tenant's via is always an empty English text, never null.
            data.via = new Translatable();
            data.via.setEn("");
        } else if (modelObject instanceof VenueLocation) {
            VenueLocation loc = (VenueLocation) modelObject;
            data.name = new Translatable();
            // Example: latitude 22.28 and longitude 114.16 give "(22.2800000, 114.1600000)".
            data.name.setEn(String.format("(%.7f, %.7f)", loc.latitude, loc.longitude));
            if (!TextUtils.isEmpty(loc.zone)) {
                Level level = dataApi.getLevelByZoneAndIntLevel(loc.zone, loc.level);
                if (level != null) {
                    data.address = level.getName();
                    data.via = level.getName();
                }
            }
        } else if (modelObject instanceof NodeInPath) {
            NodeInPath node = (NodeInPath) modelObject;
            data.name = new Translatable();
            data.name.setEn(String.format("(%.7f, %.7f)", node.realmGet$latitude(), node.realmGet$longitude()));
            if (!TextUtils.isEmpty(node.realmGet$section())) {
                // The section is expected as "zone|level", e.g. "A|2" gives zone "A" and level 2.
                // A non-numeric level is caught and leaves address and via null.
                String[] section = node.realmGet$section().split("\\|");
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

    private void runDemonstration(CustomMapFragment.NavigationRequest request) {
        // Every failure below ends in postBeginNavigation with the same request rather than a bare
        // return.
        Object origin = dataApi.resolveModel(request.origin);
        if (origin == null) {
            Log.e(TAG, "Navigation demonstration error: Unknown origin");
            this.postBeginNavigation(request);
            return;
        }

        NodeInPath pathOrigin = null;
        try {
            pathOrigin = dataApi.resolveEndpoint(origin, true, null, false, request.apiRequest.nodeSearchRadiusMeter, null).path;
        } catch (Exception ex) {
            Log.e(TAG, "Navigation demonstration error: " + ex.getMessage());
            ex.printStackTrace();
            this.postBeginNavigation(request);
            return;
        }

        if (pathOrigin == null) {
            Log.e(TAG, "Navigation demonstration error: Unknown origin node");
            CustomMapFragment.this.postBeginNavigation(request);
            return;
        }

        Object destination = dataApi.resolveModel(request.destination);
        if (destination == null) {
            this.postBeginNavigation(request);
            return;
        }


        Object targetDestination = null;
        NodeInPath destinationPath = null;
        try {
            // Only the destination uses useParent and is resolved relative to pathOrigin; the
            // origin is resolved without a reference node.
            DataApi.NavigationEndpoint endpoint = dataApi.resolveEndpoint(destination, false, pathOrigin, request.apiRequest.useParent, request.apiRequest.nodeSearchRadiusMeter, null);
            destinationPath = endpoint.path;
            targetDestination = endpoint.target;
        } catch (Exception ex) {
            Log.e(TAG, "Navigation demonstration error: " + ex.getMessage());
            ex.printStackTrace();
            this.postBeginNavigation(request);
            return;
        }

        if (destinationPath == null) {
            Log.e(TAG, "Navigation demonstration error: Unknown destination node");
            this.postBeginNavigation(request);
            return;
        }

        Exception error = null;
        List<NavigationPath> finalPaths = null;
        try {
            finalPaths = dataApi.computeNavigationPath(pathOrigin, destinationPath, request.apiRequest);
        } catch (Exception ex) {
            error = ex;
        }

        Exception finalError = error;
        List<NavigationPath> finalPaths1 = finalPaths;
        Object finalTargetDestination = targetDestination;
        NodeInPath finalDestinationPath = destinationPath;
        NodeInPath finalPathOrigin = pathOrigin;
        Object finalDestination = destination;
        // The result is applied on the main thread because the handler updates views and the map.
        // The locals are copied into final variables above so the lambda can capture them.
        AndroidSchedulers.mainThread().scheduleDirect(() ->
                onDemonstrationResult(request, finalError, finalPaths1, origin, finalTargetDestination, finalDestinationPath, finalPathOrigin, finalDestination)
        );
    }

    /**
     * Only the sides named in gravity are constrained to the map view. Each flag is tested as a
     * full bit mask, so Gravity.LEFT alone does not match START, and CENTER_VERTICAL matches
     * neither TOP nor BOTTOM. The new params replace any constraints set earlier. The same margin
     * applies on all four sides.
     */
    private void applyLayoutGravity(int gravity, View child, int margin) {

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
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
        child.setLayoutParams(layoutParams);
    }

    /**
     * At most one request is ever queued. A new one evicts the queued request, even one still
     * being computed, and marks it Discarded. The new request starts at once only when the queue
     * was empty; otherwise the evicted request's result starts it in dequeueIfDiscarded.
     */
    private void enqueueNavigation(Object origin, Object destination, NavigationMode mode, DataApi.NavigationOptions apiRequest) {
        CustomMapFragment.NavigationRequest request = new CustomMapFragment.NavigationRequest();
        request.mode = mode;
        request.origin = origin;
        request.destination = destination;
        request.apiRequest = apiRequest;
        // queueLock guards pendingRequests and the state of every request; dequeueIfDiscarded
        // reads state under the same lock.
        synchronized (queueLock) {
            int n = pendingRequests.size();
            if (n != 0) {
                CustomMapFragment.NavigationRequest last = pendingRequests.pollLast();
                last.state = RequestState.Discarded;
            }

            pendingRequests.add(request);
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
     * Each result handler calls this first. It returns true when the request was replaced while
     * running: the caller drops its result and the newest queued request is scheduled here.
     * Otherwise the finished request is removed from the head, so it must still be the head.
     */
    private boolean dequeueIfDiscarded(CustomMapFragment.NavigationRequest request) {
        boolean discarded = false;
        synchronized (queueLock) {
            if (request.state == RequestState.Discarded) {
                discarded = true;
                if (pendingRequests.size() != 0) {
                    CustomMapFragment.NavigationRequest last = pendingRequests.getLast();
                    if (last.mode == NavigationMode.Demonstration) {
                        scheduleDemonstration(last);
                    } else {
                        scheduleFromLocation(last);
                    }
                }
            } else {
                pendingRequests.removeFirst();
            }
        }
        return discarded;
    }

    private void onDemonstrationResult(CustomMapFragment.NavigationRequest request, Exception error, List<NavigationPath> pathList, Object pathOrigin, Object pathDestination, NodeInPath endPath, NodeInPath startPath, Object destination) {
        // The discard check comes first so that a stale result never overwrites the state of a
        // newer navigation.
        if (dequeueIfDiscarded(request)) {
            return;
        }

        if (error != null) {
            Log.e(TAG, "Navigation demonstration error: " + error.getMessage());
            error.printStackTrace();
            if (demonstrationCallback != null) {
                demonstrationCallback.onFailed();
            }
            return;
        }

        if (pathList == null) {
            Log.e(TAG, "Navigation demonstration error: Path not found");
            if (demonstrationCallback != null) {
                demonstrationCallback.onFailed();
            }
            return;
        }

        navigationMode = NavigationMode.Demonstration;
        demonstrationOrigin = pathOrigin;
        destinationObject = pathDestination;
        navigationOptions = request.apiRequest;
        isNearPath = false;
        distanceMeters = computePathDistance(pathList);
        navigationPaths = pathList;

        restoreSelections();
        updateNavigationLabels();
        updateDistanceLabel();
        setClickedPoi(null);
        addNavDestinationMarker(pathDestination, endPath);
        showRoute();
        setPanelVisible(true);
        if (currentLevel != null) {
            prepareAnimatedLines(currentLevel.getLevel());
        }
        if (autoCenterEnabled) {
            goToPosition(startPath.getVenueLocation(), null, null, null, null);
        }
        dataApi.reportNavigationEvent(pathOrigin, destination, navigationOptions);
        if (demonstrationCallback != null) {
            demonstrationCallback.onStart(demonstrationOrigin, destinationObject);
        }
    }

    private void stopNavigation() {
        if (navigationMode == NavigationMode.None) {
            return;
        }

        // The mode is saved before resetNavigation so the end callback goes to the listener of the
        // mode that was active.
        NavigationMode origMode = navigationMode;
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
     * The distanceMeters parameter shadows the field, so the field is written as
     * this.distanceMeters below.
     */
    private void onNavigationFromLocationResult(CustomMapFragment.NavigationRequest request,
                                                Exception error,
                                                List<NavigationPath> pathList,
                                                Object pathDestination,
                                                NodeInPath endNode,
                                                double distanceMeters,
                                                NodeInPath startNode,
                                                VenueLocation startLocation) {
        if (dequeueIfDiscarded(request)) {
            return;
        }

        // If keepNavigationFromCurrentLocationWhenError is set, an error or a missing path does
        // not end navigation. Execution falls through with pathList possibly null.
        if (error != null) {
            Log.e(TAG, "Navigation from location error: " + error.getMessage());
            error.printStackTrace();
            if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                resetNavigation();
                notifyNavigationFailed(request);
                return;
            }
        }

        if (pathList == null) {
            Log.e(TAG, "Navigation from location error: Path not found");
            if (!request.apiRequest.keepNavigationFromCurrentLocationWhenError) {
                resetNavigation();
                notifyNavigationFailed(request);
                return;
            }
        }

        // Begin replaces all navigation state and reports the start. Continue only refreshes the
        // path and distance and reports progress.
        navigationMode = request.mode;
        if (navigationMode == NavigationMode.FromCurLocBegin) {
            demonstrationOrigin = null;
            destinationObject = pathDestination;
            originNode = endNode;
            destinationLocation = originNode.getVenueLocation();
            navigationOptions = request.apiRequest;
            isNearPath = false;
            this.distanceMeters = distanceMeters;
            navigationPaths = pathList;

            restoreSelections();
            updateNavigationLabels();
            setPanelVisible(true);
            addNavDestinationMarker(pathDestination, startNode);
            setClickedPoi(null);
            updateCamera(true, true);
            scheduleRefresh(false);

            dataApi.reportNavigationEvent(null, pathDestination, navigationOptions);
            if (navigationCallback != null) {
                navigationCallback.onStart(destinationObject);
            }
        } else {
            // In Continue mode a null path keeps the previous route and distance.
            if (pathList != null) {
                navigationPaths = pathList;
                this.distanceMeters = distanceMeters;
            }
            if (navigationCallback != null) {
                navigationCallback.onProgress(this.distanceMeters, true, isNearPath);
            }
        }
        currentLocation = startLocation;
        showRoute();
        updateDistanceLabel();
        if (currentLevel != null) {
            prepareAnimatedLines(currentLevel.getLevel());
        }
    }

    @SuppressLint({"MissingPermission"})
    private void onLocationUpdate(@NonNull VenueLocation location) {
        // Fixes that arrive before the map loads successfully are dropped entirely; listeners and
        // navigation progress never see them.
        if (loadState != LoadStatus.SUCCESS) {
            return;
        }

        currentLocation2 = location;
        Location targetLocation = new Location("");
        targetLocation.setLatitude(location.latitude);
        targetLocation.setLongitude(location.longitude);
        // A NaN accuracy becomes 5 m so the location component always gets a finite radius.
        targetLocation.setAccuracy(Float.isNaN(location.accuracy) ? 5.0f : location.accuracy);
        locationComponent.forceLocationUpdate(targetLocation);
        // The first fix enables the location component whatever its level. It turns auto-follow on
        // only when autoFollowMode is 1.
        if (firstLocationUpdate) {
            firstLocationUpdate = false;
            locationComponent.setLocationComponentEnabled(true);

            if (autoFollowMode == 1) {
                setAutoFollowState(true);
            }
        } else {
            if (autoFollow) {
                updateCamera(false, followOnResume);
            } else {
                // Without auto-follow, the location indicator shows only while the fix is on the
                // displayed level.
                locationComponent.setLocationComponentEnabled(currentLevel != null && currentLevel.getLevel() == location.level);
            }
        }


        if (locationUpdatedListener != null) {
            locationUpdatedListener.onLocationUpdated(location);
        }
        updateNavigationProgress();
    }

    private void showDestinationReached(Translatable name) {
        postDialog(name, null);
    }

    private void showDestinationDialog(Translatable name, DialogInterface.OnClickListener listener) {
        Resources commonRes = LocaleHelper.getResources(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CpnAppCompatAlertDialogStyle);
        // A null name leaves only the fixed message followed by a trailing space.
        builder
                .setMessage(String.format("%s %s", commonRes.getString(R.string.cpn_destination_reached_popup_message), name == null ? "" : LocaleHelper.getName(getContext(), name)))
                .setPositiveButton(commonRes.getText(R.string.cpn_ok), (dialog, which) -> invokeDialogClick(listener, dialog, which));
        AlertDialog alertDialog = builder.create();
        // AlertDialog buttons are only available once the dialog is shown, so the tint is applied
        // in the show listener.
        alertDialog.setOnShowListener(dialog -> tintPositiveButton(alertDialog, dialog));
        alertDialog.show();
    }

    /**
     * The listener may be null; the dialog is dismissed either way.
     */
    private static void invokeDialogClick(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
        dialog.dismiss();
    }

    private void tintPositiveButton(AlertDialog alertDialog, DialogInterface dialogInterface) {
        Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(subViewTextColor);
    }

    private void setClickedPoi(CustomMapFragment.PoiMarkerInfo location) {
        // Equal when both are null, or when both are set with equal codes. Two empty codes never
        // count as equal, so a marker without a code is always processed again.
        boolean sameObject = clickedPoiHolder == null && location == null ||
                (clickedPoiHolder != null && location != null &&
                        (clickedPoiHolder.getCode().isEmpty() && location.getCode().isEmpty() ? false : clickedPoiHolder.getCode().equals(location.getCode())));
        if (sameObject) {
            return;
        }

        PoiMarkerInfo prevHolder = clickedPoiHolder;
        clickedPoiHolder = location;
        // prevHolder cannot be null here, because the both-null case returned above.
        if (clickedPoiHolder == null) {
            removeMarker();
            if (poiClickListener != null && prevHolder.poi != null) {
                poiClickListener.onPoiUnclick();
            }
        } else {
            setAutoFollowState(false);
            addMarker(clickedPoiHolder.getLatLng(), clickedPoiHolder.getLevel());
            if (autoCenterEnabled) {
                AndroidSchedulers
                        .mainThread()
                        .scheduleDirect(() -> zoomToCurrentLocation(), 50, TimeUnit.MILLISECONDS);
            }
            if (poiClickListener != null && clickedPoiHolder.poi != null) {
                poiClickListener.onPoiClick(clickedPoiHolder.poi);
            }
            if (clickedPoiHolder.poi != null) {
                dataApi.reportViewPoiEvent(clickedPoiHolder.poi);
            }
        }
    }


    /**
     * Reads "font_expression" from a JSON object and returns null whenever that key is missing,
     * unsupported or malformed. Accepted shapes are ["step", input, fallback, z1, s1, ...] and
     * ["interpolate", [kind, params...], input, z1, s1, ...]. The input element is ignored and
     * zoom is always used. Example: ["step", ["zoom"], 10, 15, 14, 18, 20] gives size 10 below
     * zoom 15, 14 from zoom 15 and 20 from zoom 18.
     */
    private Expression parseFontSizeExpression(String text) {

        try (JsonReader jr = new JsonReader(new StringReader(text))) {
            jr.beginObject();
            boolean found = false;
            while (jr.hasNext()) {
                if (jr.nextName().equals("font_expression")) {
                    found = true;
                    break;
                } else {
                    jr.skipValue();
                }
            }
            if (!found) {
                Log.d(TAG, "Font-size expression not found. Fallback to default");
                return null;
            }
            jr.beginArray();
            String type = jr.nextString();
            List<Number> paramList = new ArrayList<>();
            String interType = "";
            double fallback = 0;
            List<Number> zoomList = new ArrayList<>();
            List<Number> sizeList = new ArrayList<>();

            // Only interpolate carries a nested array: the kind name followed by its numeric
            // parameters, e.g. ["exponential", 1.5].
            if (type.equals("interpolate")) {
                jr.beginArray();

                interType = jr.nextString();
                while (jr.hasNext()) {
                    paramList.add(jr.nextDouble());
                }
                jr.endArray();
            }

            // input of the expression
            jr.skipValue();

            if (type.equals("step")) {
                fallback = jr.nextDouble();
            }

            // Numbers are read as zoom/size pairs. An odd count makes the second nextDouble hit
            // the array end and throw, which the catch turns into null.
            while (jr.hasNext()) {
                zoomList.add(jr.nextDouble());
                sizeList.add(jr.nextDouble());
            }
            jr.endArray();

            Stop[] stops = new Stop[zoomList.size()];
            for (int i = 0; i < zoomList.size(); ++i) {
                stops[i] = stop(zoomList.get(i), sizeList.get(i));
            }

            Expression res;
            if (type.equals("step")) {
                res = Expression.step(Expression.zoom(), Double.valueOf(fallback), stops);
            } else if (type.equals("interpolate")) {
                Interpolator inte;
                if (interType.equals("linear")) {
                    inte = Expression.linear();
                } else if (interType.equals("exponential") && paramList.size() == 1) {
                    inte = Expression.exponential(paramList.get(0));
                } else if (interType.equals("cubic-bezier") && paramList.size() == 4) {
                    inte = Expression.cubicBezier(paramList.get(0), paramList.get(1), paramList.get(2), paramList.get(3));
                } else {
                    Log.d(TAG, String.format("Unsupported font-size expression type: interpolationType=%s params.length=%d. Fallback to default", interType, paramList.size()));
                    return null;
                }
                res = Expression.interpolate(inte, Expression.zoom(), stops);
            } else {
                Log.e(TAG, String.format("Unsupported font-size expression type: %s. Fallback to default", type));
                return null;
            }
            return res;
        } catch (Exception ex) {
            Log.e(TAG, "Error reading font-size expression from server. Fallback to default");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Only meaningful for resources stored as floats; getFloat reads the raw value as a float.
     * References are resolved first.
     */
    private float readDimensionFloat(@NonNull Resources r, @DimenRes int id) {
        TypedValue tv = new TypedValue();
        r.getValue(id, tv, true);
        return tv.getFloat();
    }

    /**
     * Returns null when valid, otherwise a message. NaN is rejected explicitly because every
     * comparison with NaN is false. Both bounds are inclusive, so 0 and 60 pass.
     */
    private String validateRange(double value, String name) {
        if (Double.isNaN(value) || value < CPN_MIN_FOCAL || value > CPN_MAX_FOCAL) {
            return String.format("%s must be between %.1f and %.1f", name, CPN_MIN_FOCAL, CPN_MAX_FOCAL);
        } else {
            return null;
        }
    }

}
