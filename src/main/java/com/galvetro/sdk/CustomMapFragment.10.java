package com.galvetro.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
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
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.Instruction;
import com.galvetro.sdk.data.model.VenueLocation;
import com.galvetro.sdk.views.CustomSpinner;
import com.galvetro.sdk.voice.PathInstructionVoice;
import com.google.gson.JsonElement;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.turf.TurfMeasurement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomMapFragment extends Fragment {
    private enum LoadStatus {
        NOT_STARTED,
        ONGOING,
        SUCCESS,
        FAILED
    }
    private enum RequestState {
        Waiting, Discarded
    }
    private enum NavigationMode {
        None,
        Demonstration,
        FromCurLocBegin,
        FromCurLocContinue
    }

    private int cameraZoomMode = 1;
    private boolean dataLoaded = false;
    private Map<String,List<Level>> levelsByZone = new HashMap<>();

    /** Map */
    private MapView mapView;
    private MapboxMap mapboxMap = null;
    private StyleUpdater arrivalChecker;
    /** Location */
    private LocationEngine locationEngine;
    private LocationComponent locationComponent;
    private LoadStatus loadState = LoadStatus.NOT_STARTED;

    private Section currentSection = null;
    private Level currentLevel = null;
    private VenueLocation currentLocation2 = null;
    private OnMapClickListener mapClickListener = null;
    private Expression fontSizeExpression = null;

    private boolean autoFollow = false;
    private int animationDuration = 500;        //  in msec
    /**
     * NaN until set.
     */
    private double distanceTriggerNavigationUpdateMeter = Double.NaN;
    private Expression emptyUnitExpression;
    private int subViewTextColor = Color.WHITE;
    private int subViewBackgroundColor = Color.WHITE;
    private ImageButton locateButton;
    private float densityScale;
    private CustomSpinner levelSpinner;
    private TextView titleView;

    /** Voice Guide */
    private PathInstructionVoice instructionVoice;
    private boolean arrivedDestinationEnabled = true;
    /**
     * Period in milliseconds. A value of 0 or less turns the periodic refresh off.
     */
    private int regainFollowDuringNavigationPeriodMsec = 7000;

    private boolean allowMapClickDuringNavigation = false;
    private boolean mapClickEnabled = true;

    private TextView floorView;

    private NavigationMode navigationMode = NavigationMode.None;
    
    private static class TranslatableTriple {
        Translatable name, via, address;
    }
    Translatable currentTranslatable = null;
    private TextView instructionView;
    private TextView destinationLabel;
    private TextView destinationText;
    private TextView distanceLabel;
    private List<NavigationPath> navigationPaths = null;
    private ValueAnimator animator;
    private Disposable refreshSubscription = null;
    private Button actionButton;
    private int autoNavigationCount = 0;
    private DataApi dataApi;
    private int stepProgress = 0;

    private class LevelAdapter extends ArrayAdapter<Level> {

        public LevelAdapter(@NonNull Context ctx) {
            super(ctx, 0);
        }

        @Override
        public int getCount() {
            // Zero until a section is set. Otherwise it is the number of levels in the current
            // section's zone.
            if (currentSection == null || levelsByZone == null) return 0;
            return levelsByZone.get(currentSection.getZoneCode()).size();
        }

        @NonNull
        @Override
        public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            if (view == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, null);
            TextView mTextView = view.findViewById(android.R.id.text1);
            mTextView.setTextColor(subViewTextColor);
            Level l = null;
            if (currentSection != null && levelsByZone != null) {
                List<Level> list = levelsByZone.get(currentSection.getZoneCode());
                // Positions beyond the level list give a blank row with a null tag, which
                // onLevelItemSelected ignores.
                if (position < list.size())
                    l = list.get(position);
            }
            mTextView.setText(l == null ? ""
                    : LocaleHelper.getName(getContext(), l.getShortName()));
            // The tag carries the Level to onLevelItemSelected.
            view.setTag(l);
            view.setOnClickListener(buttonClickListener);
            return view;
        }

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

    ViewGroup container;
    private final View.OnClickListener buttonClickListener = (view) -> onLevelItemSelected(view);
    private final MapboxMap.OnMoveListener moveListener = new MapboxMap.OnMoveListener() {
        @Override
        public void onMoveBegin(@NonNull MoveGestureDetector detector) {
            // Only gestures after a successful load turn auto-follow off.
            if (loadState == LoadStatus.SUCCESS)   setAutoFollowState(false);//moving the map turns auto-follow off
        }

        @Override
        public void onMove(@NonNull MoveGestureDetector detector) { }
        @Override
        public void onMoveEnd(@NonNull MoveGestureDetector detector) { }
    };

    private final MapboxMap.OnMapClickListener mapClickHandler = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(@NonNull LatLng point) {
            if (loadState != LoadStatus.SUCCESS) {
                return false;
            }
            if (!mapClickEnabled)   return false;
            PointF pt = mapboxMap.getProjection().toScreenLocation(point);

            // During navigation, a tap on an instruction marker moves the camera to the next
            // position stored on that feature. The tap is then reported as unhandled and no click
            // listener is called.
            if (navigationMode != NavigationMode.None && !allowMapClickDuringNavigation) {
                List<Feature> features = mapboxMap.queryRenderedFeatures(pt, "navigation-instruction-layer");
                if (features.size() != 0) {
                    Feature feature = features.get(0);
                    double nextLng = feature.getNumberProperty("nextLng").doubleValue();
                    double nextLat = feature.getNumberProperty("nextLat").doubleValue();
                    String nextZone = feature.getStringProperty("nextZone");
                    int nextLevel = feature.getNumberProperty("nextLevel").intValue();
                    goToPosition(new VenueLocation(nextLat, nextLng, nextLevel, nextZone), null, null,
                            null, null);
                    return false;
                }
            }

            String poiCode;
            List<Feature> featureList = mapboxMap.queryRenderedFeatures(pt, "full-layer", "walkway-layer");
            // Reversed before the search, so the loop below takes the last POI-bearing feature in
            // query order that resolves to a known POI.
            Collections.reverse(featureList);
            Poi mapPoi = null;
            for (Feature feature: featureList) {
                JsonElement el = feature.getProperty("poi");

                if (el == null) continue;
                poiCode = el.getAsJsonObject().get("code").getAsString();
                mapPoi = dataApi.getPoiByCode(poiCode);

                if (mapPoi != null) {
                    break;
                }
            }
            boolean handled;
            if (mapClickListener != null) {
                // currentLevel must be set here. The zone starts as the current level's zone. It
                // is replaced by the zone of the first clicked feature on the same level whose
                // zone and level resolve to a known Level.
                int level = currentLevel.getLevel();
                String zone = currentLevel.getZoneCode();
                for (Feature feature: featureList) {
                    String fPoiZone = feature.getStringProperty("zone_code");
                    Number fPoiLevel = feature.getNumberProperty("level");
                    if (TextUtils.isEmpty(fPoiZone) || fPoiLevel == null || fPoiLevel.intValue() != level) continue;
                    Level fLevel = findLevel(fPoiZone, level);
                    if (fLevel == null) continue;
                    zone = fPoiZone;
                    break;
                }
                handled = mapClickListener.onMapClick(
                        new VenueLocation(point.getLatitude(), point.getLongitude(), level, zone),
                        mapPoi);
            } else {
                handled = false;    //  Callback provider not set.
            }
            // In navigation no info panel is built; only the listener's result is returned.
            if (navigationMode != NavigationMode.None)  return handled;

            if (handled) return handled;    //  Callback onMapClick is handled.
            // With no POI found, null is passed, so the panel is built without a POI.
            buildDisplayInfo(mapPoi != null ? new PoiMarkerInfo(mapPoi) : null);
            return false;
        }
    };

    private static class PointEvaluator implements TypeEvaluator<Point> {
        @Override
        public Point evaluate(float fraction, Point startPoint, Point endPoint) {
            // Linear interpolation in degrees. For example, fraction 0.25 from (0, 0) to (4, 8)
            // gives (1, 2).
            double startLng = startPoint.longitude();
            double deltaLng = endPoint.longitude() - startPoint.longitude();
            double t = fraction;
            return Point.fromLngLat(startLng + deltaLng * t,
                    startPoint.latitude() + (endPoint.latitude() - startPoint.latitude()) * t);
        }
    }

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
        Integer      getLevel() {
            if (poi != null)    return poi.getLevel();
            if (location != null)   return location.level;
            // -100000 is the level returned when neither a POI nor a location is held.
            return -100000;
        }
        VenueLocation   getVenueLocation() {
            if (poi != null)    return poi.getVenueLocation();
            else    return location;
        }
        String    getCode() {
            String tmpPoiCode = "";
            // Returns an empty string when there is no POI or its code is null.
            if (poi != null)    tmpPoiCode = (poi.getCode() != null) ? poi.getCode() : "";
            return tmpPoiCode;
        }
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
            if (loadState != LoadStatus.SUCCESS)    return;
            switch (key) {
                // A language change refreshes the level list and, in navigation, the labels and
                // route. It then rebuilds the label expression before redrawing the level.
                case "com.galvetro.sdk.displayedLanguage":
                    refreshLevelSelection();
                    if (navigationMode != NavigationMode.None) {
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
     * Constructs a CustomMapFragment.
     */
    public CustomMapFragment(Bundle params) {
        super();
        // With null params the fragment keeps no arguments.
        if (params != null) setArguments(params);
    }

    private void applyColors() {
        if (loadState != LoadStatus.SUCCESS)    return;
        titleView.setTextColor(subViewTextColor);
        titleView.setBackgroundColor(subViewBackgroundColor);
        //  The locate button shows inverted colors while auto-follow is on.
        if (autoFollow) {
            locateButton.getDrawable().setTint(subViewBackgroundColor);
            locateButton.getBackground().setTint(subViewTextColor);
        } else {
            locateButton.getDrawable().setTint(subViewTextColor);
            locateButton.getBackground().setTint(subViewBackgroundColor);
        }
        levelSpinner.getBackground().setTint(subViewBackgroundColor);
        levelSpinner.getPopupBackground().setTint(subViewBackgroundColor);
        if (arrivalChecker != null) {
            arrivalChecker.setForegroundColor(subViewTextColor);
            arrivalChecker.setBackgroundColor(subViewBackgroundColor);
        }
    }

    private Expression loadLocalizedExpression(int resId) {
        // Returns null while the fragment is not attached to an activity.
        if (getActivity() == null)  return null;
        String name = getResources().getString(resId);
        return Expression.Converter.convert(name);
    }

    public void setShowArButton(boolean showArButton) {
    }

    private void addNavDestinationMarker(Object destination, NodeInPath rNode) {
        // -1000000 stays as the level when neither the destination nor the node supplies one.
        int destLevel = -1000000;
        LatLng destination1 = null;

        if (destination != null) {
            if (destination instanceof Poi) {
                Poi dest = (Poi)destination;
                destination1 = dest.getLatLng();
                destLevel = dest.getLevel();
            } else if (destination instanceof VenueLocation) {
                VenueLocation loc = (VenueLocation)destination;
                destination1 = new LatLng(loc.latitude, loc.longitude);
                destLevel = loc.level;
            }
        }
        // The path node is used only when the destination gave no position.
        if (destination1 == null && rNode != null) {
            destination1 = new LatLng(rNode.realmGet$latitude(), rNode.realmGet$longitude());
            String[] tokens = null;
            // The node's section is split on '|' and the second token is parsed as the level, so
            // "A|2" gives level 2. A parse failure keeps the default level.
            if (rNode.realmGet$section() != null)   tokens = rNode.realmGet$section().split("\\|");
            if (tokens != null && tokens.length >= 2) {
                try {
                    destLevel = Integer.parseInt(tokens[1]);
                } catch(Exception e) {
                    Log.d("CustomMapFragment", "addNavDestinationMarker: Cannot parse level number");
                }
            }
        }
        if (destination1 == null)   return;
        addMarker2(destination1, destLevel, 2);
    }

    private void updateCamera(boolean clickedAutoFollowButton, boolean followBySensor) {
        if (currentLocation2 == null)   return;
        // The first press only turns auto-follow on. The camera moves on later updates.
        if (clickedAutoFollowButton && ! autoFollow) {
            //  Switch state of auto-follow when button is pressed while auto-follow is off.
            setAutoFollowState(true);
            //  Do not move position.
            return;
        }
        Double cameraAngle = null;
        Double reportedAngle = (double)getCompassHeading();
        // The compass heading is used only when following by sensor and the heading is a number.
        // Otherwise null is passed as the angle.
        if (followBySensor && ! reportedAngle.isNaN())
            cameraAngle = reportedAngle;
        goToPosition(currentLocation2, null, null, cameraAngle, null, animationDuration);
    }

    private void scheduleRefresh(boolean immediate) {
        // Any pending refresh is always cancelled first. An immediate call only cancels. A period
        // of 0 or less disables the periodic refresh.
        Disposable last = refreshSubscription;
        if (last != null) {
            last.dispose();
        }
        refreshSubscription = null;
        if (immediate) return;
        if (regainFollowDuringNavigationPeriodMsec > 0) {
            // With the default 7000 ms, the first tick comes 7 s after scheduling and then every 7
            // s, delivered on the main thread.
            refreshSubscription = Observable.interval(regainFollowDuringNavigationPeriodMsec, TimeUnit.MILLISECONDS)
                    .timeInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((x) -> refreshAfterTick(x));
        }
    }

    @SuppressLint("MissingPermission")
    private void startSegmentAnimation(final int pathIndex, final int pointIndex) {
        if (navigationPaths == null) {
            Log.e("CustomMapFragment", "Not in navigation mode");
            return;
        }
        // The voice is created lazily on the first segment of a navigation run. The first
        // instruction is spoken once text-to-speech has initialized.
        if (instructionVoice == null) {
            instructionVoice = new PathInstructionVoice(getContext(), navigationPaths);
            instructionVoice.initTextToSpeech((status) -> speakFirstInstruction(status));
        }

        // The location component is switched off while the animation moves the position.
        locationComponent.setLocationComponentEnabled(false);
        // Past the last path the demonstration ends with a dialog instead of another segment.
        if (pathIndex >= navigationPaths.size()) { // check for end
            postDialog(currentTranslatable, (dialogInterface, i) -> onNavigationConfirmed(dialogInterface , i));
            return;
        } else {
            NavigationPath path = navigationPaths.get(pathIndex);
            // lnglats is a flat lng,lat array, and a segment needs two pairs starting at
            // pointIndex. When no pair follows, the animation moves on to the next path at index
            // 0.
            if (pointIndex + 2 >= path.lnglats.length) {
                startSegmentAnimation(pathIndex + 1, 0);
                return;
            }

            Point endPoint = Point.fromLngLat(path.lnglats[pointIndex], path.lnglats[pointIndex + 1]);
            Point nextEndPoint = Point.fromLngLat(path.lnglats[pointIndex + 2], path.lnglats[pointIndex + 3]);
            animator = ValueAnimator.ofObject(new PointEvaluator(), endPoint, nextEndPoint);
            double metersPerSecond = 700.0;
            // The distance is taken in centimeters and divided by 700, so 700 cm (7 m) animates in
            // 1000 ms. The point moves at 7 m/s whatever its name says.
            double distance = TurfMeasurement.distance(endPoint, nextEndPoint, "centimeters");
            long duration = (long)((distance / metersPerSecond) * 1000);

            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.removeAllUpdateListeners();
            animator.addUpdateListener((valueAnimator) -> onSegmentAnimationUpdate(path, pathIndex, pointIndex, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    //  The segment end adds 2 and a finished instruction speech adds 1;
                    //  the next segment starts once both are done.
                    stepProgress += 2;

                    // stepProgress is only reset when an instruction is spoken. After a segment
                    // with no instruction the count stays at 3 or more, so segments chain straight
                    // on.
                    if (stepProgress >= 3) {
                        startSegmentAnimation(pathIndex, pointIndex + 2);
                    }
                }
            });
            animator.start();
        }
    }

    private void onNavigationConfirmed(final DialogInterface dialogInterface, final int i) {
        stopAnimation();
    }

    private void onSegmentAnimationUpdate(final NavigationPath path, final int segment, final int step, final ValueAnimator valueAnimator) {
        Point point = (Point)valueAnimator.getAnimatedValue();
        // autoNavigationCount indexes the next instruction to speak. Once it reaches the list
        // size, no more instructions are spoken or shown.
        if (autoNavigationCount < instructionVoice.getInstructionList().size()) {
            Instruction instruction = instructionVoice.getInstructionList().get(autoNavigationCount);
            // An instruction only fires on a path with the same level and zone. It fires when the
            // animated point is within 5 meters of the instruction's origin.
            if (path.level != instruction.getLevel() || !path.zone.equals(instruction.getSectionCode())) {

            } else {
                Point checkPoint = Point.fromLngLat(instruction.getOriginCoordinates().get(0), instruction.getOriginCoordinates().get(1));
                double distance = TurfMeasurement.distance(point, checkPoint, "meters");

                if (distance <= 5) {
                    // Resetting here makes the next segment wait for both the end of this speech
                    // (+1) and the end of the current segment (+2). Whichever arrives second
                    // starts it.
                    stepProgress = 0;

                    instructionVoice.speakInstruction(autoNavigationCount, false, new UtteranceProgressListener() {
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
                            // UtteranceProgressListener callbacks are not delivered on the main
                            // thread, so the step is advanced on the UI thread.
                            getActivity().runOnUiThread(() -> advanceStep(segment, step));
                        }

                        @Override
                        public void onError(String s) {
                        }
                    });

                    instructionView.setText(LocaleHelper.getName(getContext(), instructionVoice.getInstructionList().get(autoNavigationCount).getMessage()));
                    autoNavigationCount++;
                }
            }
        }

        Feature feature = Feature.fromGeometry(point);
        feature.addNumberProperty("level", path.level);
        setSourceData("auto-navigation", feature);
        // A duration of 0 lets the camera follow every animation frame without easing of its own.
        goToPosition(new VenueLocation(point.latitude(), point.longitude(), path.level, path.zone), null, null, null, null, 0);
    }

    private void onLevelItemSelected(View view) {
        Level previousLevel = (currentLevel);
        Level targetLevel = (view.getTag() == null || !(view.getTag() instanceof Level)) ? null : (Level)view.getTag();
        // The map only switches level when the chosen level's code differs from the current one.
        // The dropdown is closed either way.
        if (targetLevel != null && previousLevel != null && !targetLevel.getCode().equals(previousLevel.getCode())) {
            setLevelInMap(targetLevel.getZoneCode(), targetLevel.getLevel());
        }
        this.levelSpinner.onDetachedFromWindow();   }

    private class DataLoadCallback implements DataApi.DataUpdateCallback {
        private final int requestVersion;
        DataLoadCallback(int reqVersion) {
            this.requestVersion = reqVersion;
        }

        @Override
        public void onProgress(int percentage) {
            //  Not used.
        }

        private void failIfCurrent() {
            // Results are dropped unless requestVersion still equals cameraZoomMode when the
            // callback runs.
            if (requestVersion != cameraZoomMode)   return;
            failInitialization();
        }
        @Override
        public void onFailed() {
            // The data callback may run off the main thread, so the state changes are posted to
            // it.
            AndroidSchedulers.mainThread().scheduleDirect(() -> failIfCurrent());
        }

        private void loadIfCurrent() {
            if (requestVersion != cameraZoomMode)   return;
            // dataLoaded is set before startIfReady so that it sees the data as loaded.
            dataLoaded = true;
            startIfReady();
        }
        @Override
        public void onFinished() {
            AndroidSchedulers.mainThread().scheduleDirect(() -> loadIfCurrent());
        }
    }
    public interface OnLevelChangeListener {
        void onLevelChange(int levelValue);
    }

    public interface OnSectionInViewChangeListener {
        void onSectionInViewChange(Section section);
    }

    /** Listener for map initialization */
    public interface OnMapInitializationDoneListener {
        void onSuccess();

        void onFailed();
    }

    /** Listener for auto following change */
    public interface OnAutoFollowStateChangeListener {
        void onAutoFollowChange(boolean enabled);
    }

    public interface OnLocationUpdatedListener {
        void onLocationUpdated(VenueLocation mapLocation);
    }

    /**
     * Click event of map. Receives the VenueLocation of the clicked position and the clicked POI, if any.
     * @return whether the click was handled.
     */
    public interface OnMapClickListener {
        boolean onMapClick(VenueLocation mapLocation,  Poi poi);
    }

    public interface OnPoiClickListener {
        /* Return the POI being clicked */
        void onPoiClick(Poi poi);
        void onPoiUnclick();
    }
    public interface NavigationCallback {
        void onStart(Object to);
        void onProgress(double distance, boolean lastSegment, boolean rerouted);
        void onEnd();
        void onArrive();
        void onFailed();
    }
    public interface NavigationDemonstrationCallback {
        void onStart(Object from, Object to);
        void onEnd();
        void onFailed();
    }
    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        /**
         * Every request starts as Waiting.
         */
        RequestState state = RequestState.Waiting;
        Object  origin = null;
        Object  destination = null;
    }
}
