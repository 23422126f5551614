/*
 * Runs venue positioning as a state machine: DataApi supplies the data, and then either a legacy
 * map engine or a positioning engine is built on an IO thread. The engine is started while anyone
 * is listening and stopped after a cache delay once nobody is. Locations from either engine become
 * VenueLocation objects and go through publishLocation, which fires one-shot availability
 * listeners and persistent engine callbacks and records the event. stateLock guards the state, the
 * stop countdown and callback list changes, while listenerLock guards the one-shot listener list.
 * In Manual mock mode no engine is built and locations arrive through injectMockLocation.
 */
package com.galvetro.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvetro.sdk.corelocation.PositioningEngine;
import com.galvetro.sdk.corelocation.PositioningEngineFactory;
import com.galvetro.sdk.corelocation.PositioningListener;
import com.galvetro.sdk.corelocation.VenueAwareLocation;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.LocationMapping;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.model.VenueLocation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfJoins;
import com.mapbox.turf.TurfMeasurement;
import com.mapbox.turf.TurfMisc;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import wherami.lbs.sdk.Client;
import wherami.lbs.sdk.core.MapEngine;
import wherami.lbs.sdk.core.MapEngineFactory;

public class LocationEngine {

    /**
     * Lifecycle: FIRST_INIT goes to UPDATING in initialize, then to DATA_AVAILABLE or
     * DATA_UNAVAILABLE when data arrives, then to CREATING_ENGINE, IDLE, RUNNING or ENGINE_FAILED;
     * stopEngine moves RUNNING back to IDLE. initialize restarts from FIRST_INIT, DATA_UNAVAILABLE
     * and ENGINE_FAILED.
     */
    private enum EngineState {
        FIRST_INIT,
        UPDATING,
        DATA_AVAILABLE,
        DATA_UNAVAILABLE,
        CREATING_ENGINE,
        IDLE,
        RUNNING,
        ENGINE_FAILED
    }

    /**
     * One-shot listener: publishLocation removes it from the waiting list before calling it, so it
     * fires at most once per registration.
     */
    public interface LocationAvailableListener {
        void onLocationAvailable(VenueLocation loc);
    }

    /**
     * Persistent callbacks, kept in engineCallbacks until removed; each published location is
     * delivered to all of them through callbackSnapshot.
     */
    public interface EngineCallback {
        void onInitializationDone(boolean success);

        void onLocationUpdated(VenueLocation loc);

        void onResetWiFiNeeded();
    }

    /**
     * Delayed stop driven by stopCountdown: each run uses up one pending stop request and
     * reschedules itself while requests remain. For example, with a countdown of 2 the first run
     * leaves 1 and reschedules, and the second run reaches 0 and stops, about two cache periods
     * after the first scheduling.
     */
    private class StopScheduler implements Runnable {
        @Override
        public void run() {
            synchronized (stateLock) {
                // Gives up and clears the pending stop if engine callbacks came back, the engine
                // is no longer running, or the countdown was already cleared, for example by
                // notifyEngineCreated.
                if (engineCallbacks.size() != 0 || state != EngineState.RUNNING || stopCountdown == 0) {
                    stopCountdown = 0;
                    stopScheduled = false;
                    return;
                }

                --stopCountdown;
                if (stopCountdown > 0) {
                    AndroidSchedulers.mainThread().scheduleDirect(this, cachePeriodSec, TimeUnit.SECONDS);
                } else {
                    Log.i(TAG, "Stop");
                    stopEngine();
                    stopScheduled = false;
                }
            }
        }
    }

    /**
     * Turns the legacy engine's area-relative x/y positions into latitude and longitude using the
     * per-area mappings built in onDataReady.
     */
    private class MapLocationCallback implements MapEngine.LocationUpdateCallback {
        /**
         * Uses the first mapping of the area whose boundary contains the point. It returns true on
         * every path, so the Maybe built from it emits a value instead of completing empty.
         */
        private Boolean resolveVenueLocation(final wherami.lbs.sdk.data.Location loc) throws Exception {
            List<LocationMapping> mappings = mappingsByArea.get(loc.areaId);
            if (mappings == null) {
                Log.e(TAG, "OnLocationUpdate: Unknown areaId=" + loc.areaId);
                return true;
            }

            LocationMapping mapping = null;
            for (LocationMapping m : mappings) {
                if (BoundaryChecker.isWithinBoundary(loc.x, loc.y, m.realmGet$boundary1D())) {
                    mapping = m;
                    break;
                }
            }

            if (mapping != null) {
                List<Double> matrix = mapping.realmGet$matrix();
                // Affine transform with six coefficients. For example, matrix [0.00001, 0, 114.0,
                // 0, 0.00001, 22.0] with x=100 and y=200 gives longitude 114.001 and latitude
                // 22.002.
                double longitude = loc.x * matrix.get(0) + loc.y * matrix.get(1) + matrix.get(2);
                double latitude = loc.x * matrix.get(3) + loc.y * matrix.get(4) + matrix.get(5);

                // nextInt(3) gives 0 to 2 and nextFloat gives [0,1), so the reported accuracy
                // falls in [2.0, 5.0) metres.
                final float horizontalAccuracy = 2.0f + random.nextInt(3) + random.nextFloat();
                VenueLocation location = new VenueLocation(
                    latitude,
                    longitude,
                    mapping.realmGet$level(),
                    mapping.realmGet$zone(),
                    horizontalAccuracy
                );
                long elapsedTime = SystemClock.elapsedRealtime();
                publishLocation(location, elapsedTime);
            } else {
                Log.e(TAG, "OnLocationUpdate: No mapping found");
            }

            return true;
        }

        @Override
        public void onLocationUpdated(final wherami.lbs.sdk.data.Location loc) {
            if (state != EngineState.RUNNING) {
                return;
            }
            if (loc == null) {
                return;
            }

            // Mapping lookup and publishing run on the IO scheduler, not on the engine's callback
            // thread.
            Maybe.fromCallable(() -> resolveVenueLocation(loc))
                .subscribeOn(Schedulers.io()).subscribe();
        }
    }

    private static final String TAG = "LocationEngine";

    private final Object stateLock = new Object();
    private EngineState state = EngineState.FIRST_INIT;
    /**
     * Counts completions of the init and update data callbacks; onDataReady continues only once
     * both have reported, at a count of 2.
     */
    private int dataUpdateCount = 0;

    private final List<EngineCallback> engineCallbacks = Collections.synchronizedList(new LinkedList<>());

    // Read-only list for engine callbacks
    private List<EngineCallback> callbackSnapshot = new LinkedList<>();

    private final Object listenerLock = new Object();
    /**
     * Guarded by listenerLock; holds listeners that are waiting for the first location.
     */
    private final List<LocationAvailableListener> availableListeners = new ArrayList<>();

    private Context appContext;
    private SDKConfig.MockLocationMode mockLocationMode;
    private DataApi dataApi;
    private boolean useLegacyEngine;
    /**
     * Length of one stop-countdown step, read from resources in the constructor.
     */
    private int cachePeriodSec;
    /**
     * Fingerprint file from DataApi, set in onDataReady and read by both engine factories.
     */
    private File configFile = null;

    // Location mappings by area, used by the map engine
    private Map<String, List<LocationMapping>> mappingsByArea = new HashMap<>();

    private Map<String, Object> shareableParameters;

    private boolean stopScheduled = false;
    /**
     * Number of pending stop requests; each request adds one cache period before StopScheduler
     * stops the engine.
     */
    private int stopCountdown = 0;

    /**
     * elapsedRealtime in milliseconds of the last published location; -1 until one is published.
     */
    private long lastLocationTime = -1;
    private VenueLocation currentLocation = null;

    private MapEngine mapEngine;
    private PositioningEngine positioningEngine;
    private int scanPeriodMs;

    /**
     * Distance in metres from the last fused fix to the nearest section box; 1e9 stands for
     * unknown or far away, and 0 means inside a section.
     */
    private double nearestSectionDistance = 1e9;
    /**
     * elapsedRealtime of the last Wi-Fi toggle, or -1 if no toggle has happened yet.
     */
    private long lastWifiToggleTime = -1;
    private boolean wifiEnabledBeforeScan;
    private WifiManager wifiManager;
    /**
     * BSSID-to-timestamp map from the previous scan broadcast, used to tell whether a new
     * broadcast only repeats old results.
     */
    private Map<String, Long> lastScanTimestamps = new HashMap<>();
    private List<Polygon> sectionPolygons;
    private FusedLocationProviderClient fusedLocationClient;
    private Location lastLocation;

    private Random random = new Random();

    private boolean fastScanMode = false;

    /**
     * Fires once, when the initial data load finishes. It unregisters itself and then feeds the
     * shared completion count in onDataReady.
     */
    private final DataApi.DataUpdateCallback dataReadyListener = new DataApi.DataUpdateCallback() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFailed() {
            synchronized (stateLock) {
                dataApi.removeInitCallback(dataReadyListener);
                notifyDataFailed();
            }
        }

        @Override
        public void onFinished() {
            synchronized (stateLock) {
                dataApi.removeInitCallback(dataReadyListener);
                onDataReady();
            }
        }
    };

    /**
     * Same role as dataReadyListener, but for the data-update check; a failure on either path
     * moves UPDATING to DATA_UNAVAILABLE.
     */
    private final DataApi.DataUpdateCallback dataUpdateCallback = new DataApi.DataUpdateCallback() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFailed() {
            synchronized (stateLock) {
                dataApi.removeDataUpdateCallback(dataUpdateCallback);
                notifyDataFailed();
            }
        }

        @Override
        public void onFinished() {
            synchronized (stateLock) {
                dataApi.removeDataUpdateCallback(dataUpdateCallback);
                onDataReady();
            }
        }
    };

    /**
     * Active only while the legacy engine runs with mocking disabled. It keeps
     * nearestSectionDistance up to date for the Wi-Fi toggle decision.
     */
    private final LocationCallback fusedLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();

            if (lastLocation == null) {
                // A fix with no location resets the distance to unknown, which turns off the
                // near-venue test.
                nearestSectionDistance = 1e9;
                return;
            }

            Point point = Point.fromLngLat(lastLocation.getLongitude(), lastLocation.getLatitude());
            // Any section that contains the point sets the distance to 0 and stops the loop.
            // Otherwise the minimum is taken against the previous value as well, so between resets
            // the distance can only shrink.
            for (Polygon polygon : sectionPolygons) {
                if (TurfJoins.inside(point, polygon)) {
                    nearestSectionDistance = 0;
                    return;
                }

                // Finds the closest point on the box outline and measures the distance to it in
                // metres.
                Feature nearestPoint = TurfMisc.nearestPointOnLine(point, polygon.outer().coordinates());
                if (nearestPoint.geometry() instanceof Point) {
                    double distance = TurfMeasurement.distance(point, (Point)nearestPoint.geometry(), "meters");
                    nearestSectionDistance = Math.min(nearestSectionDistance, distance);
                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
        }
    };

    /**
     * When a scan broadcast repeats the previous results unchanged near a venue, flips Wi-Fi and
     * restores it one second later. Nothing happens while nobody is listening.
     */
    private final BroadcastReceiver scanResultsReceiver = new BroadcastReceiver() {
        // Writes the saved Wi-Fi state back only if the current state differs from it.
        private void restoreWifiState() {
            boolean isEnabled = wifiManager.isWifiEnabled();
            if (isEnabled != wifiEnabledBeforeScan) {
                wifiManager.setWifiEnabled(wifiEnabledBeforeScan);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Minimum gap between toggles: 9000 ms in fast mode, otherwise twice the scan period.
            // For example, the default 6500 ms period gives 13000 ms.
            final int minWifiIntervalMs = fastScanMode ? 9000 : scanPeriodMs * 2;
            final boolean nearVenue;

            long now = SystemClock.elapsedRealtime();

            if (state != EngineState.RUNNING) {
                return;
            }

            boolean hasRecentLocation = currentLocation != null && now - lastLocationTime <= 60_000;
            // Near the venue means within 300 m of a section, or within 20 km if a location was
            // published in the last 60 seconds.
            if (nearestSectionDistance <= 300 || (hasRecentLocation && nearestSectionDistance <= 20_000)) {
                nearVenue = true;
            } else {
                nearVenue = false;
            }

            List<ScanResult> scanResults = wifiManager.getScanResults();
            Map<String, Long> timestamps = new HashMap<>();
            for (ScanResult r : scanResults) {
                timestamps.put(r.BSSID, r.timestamp);
            }

            boolean consecutiveScan = false;
            // Results count as repeated only when the same BSSIDs come back with identical
            // timestamps; an empty scan never counts as repeated.
            if (timestamps.size() == 0 || timestamps.size() != lastScanTimestamps.size()) {
                consecutiveScan = false;
            } else {
                consecutiveScan = true;
                for (Map.Entry<String, Long> entry : timestamps.entrySet()) {
                    String k = entry.getKey();
                    Long v = entry.getValue();

                    if (!lastScanTimestamps.containsKey(k)) {
                        consecutiveScan = false;
                        break;
                    }

                    Long lastV = lastScanTimestamps.get(k);
                    if (v.longValue() != lastV.longValue()) {
                        consecutiveScan = false;
                        break;
                    }
                }
            }

            // Saved before the early returns below, so the next broadcast is always compared with
            // this one.
            lastScanTimestamps = timestamps;

            // Only toggle wifi when the scan results did not change
            if (!consecutiveScan || !nearVenue) {
                return;
            }

            boolean noAvailableListener = engineCallbacks.size() == 0 && availableListeners.size() == 0;
            if (noAvailableListener) {
                return;
            }

            // Skip if the last toggle was too recent
            if (lastWifiToggleTime != -1 && lastWifiToggleTime != -1 && now - lastWifiToggleTime < minWifiIntervalMs) {
                return;
            }

            // The toggle time is recorded before flipping, so the interval check applies even if
            // the restore step changes nothing.
            lastWifiToggleTime = now;
            wifiEnabledBeforeScan = wifiManager.isWifiEnabled();

            // Flips Wi-Fi and schedules restoreWifiState on the main thread one second later.
            wifiManager.setWifiEnabled(!wifiEnabledBeforeScan);
            AndroidSchedulers.mainThread().scheduleDirect(this::restoreWifiState, 1000, TimeUnit.MILLISECONDS);
        }
    };

    /**
     * Handles locations from the positioning engine and turns the floor id into a level and zone
     * through DataApi.
     */
    private final PositioningListener positioningListener = new PositioningListener() {
        private void handleVenueLocation(final VenueAwareLocation loc) {
            if (state != EngineState.RUNNING) {
                return;
            }

            // Fixes with no floor, or with a floor code DataApi doesn't know, are dropped without
            // notice.
            if (loc.floor == null)  {
                return;
            }

            Level level = dataApi.getLevelByCode(loc.floor.id);
            if (level == null) {
                return;
            }

            VenueLocation location = new VenueLocation(
                    loc.latitude,
                    loc.longitude,
                    level.getLevel(),
                    level.getZoneCode(),
                    (float) loc.horizontalAccuracy
            );

            publishLocation(location, loc.elapsedTimestamp);
        }

        @Override
        public void onLocationUpdated(VenueAwareLocation loc) {
            // Moved to the IO scheduler because the level lookup goes through DataApi.
            Schedulers.io().scheduleDirect(() -> handleVenueLocation(loc));
        }
    };

    /**
     * Random mock mode forces the legacy engine, because only createMapEngine sets up the pseudo
     * engine that Random mode needs.
     */
    LocationEngine(Context context, DataApi dataApi, SDKConfig.MockLocationMode mockLocationMode) {
        appContext = context.getApplicationContext();
        this.mockLocationMode = mockLocationMode;
        this.dataApi = dataApi;
        cachePeriodSec = context.getResources().getInteger(R.integer.cpn_location_engine_cache_period_sec);
        useLegacyEngine = context.getResources().getBoolean(R.bool.cpn_use_legacy_locationing_engine) || mockLocationMode == SDKConfig.MockLocationMode.Random;

        Log.d(TAG, "UseLegacyEngine=" + useLegacyEngine);

        wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
    }

    public static void requestLocationPermission(Activity activity, int code) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, code);
    }

    /**
     * Throws SecurityException if fine location permission is missing, and ignores null or
     * already-registered callbacks. initialize is called first, so data loading starts on the
     * first registration.
     */
    public void addEngineStatusCallback(EngineCallback cb) {
        if (!isLocationPermissionGranted()) {
            throw new SecurityException("Missing permission. Please request it first");
        }

        if (cb == null) {
            return;
        }

        if (engineCallbacks.contains(cb)) {
            // Ignore if already in the list.
            return;
        }

        // Initialize will do check if needed
        initialize();

        // Manual mock mode replies at once with success and the last injected location, because no
        // engine will ever report.
        if (mockLocationMode == SDKConfig.MockLocationMode.Manual) {
            cb.onInitializationDone(true);

            if (getLastKnownLocation() != null) {
                cb.onLocationUpdated(currentLocation);
            }

            synchronized (stateLock) {
                engineCallbacks.add(cb);
                callbackSnapshot = new LinkedList<>(engineCallbacks);
                return;
            }
        }

        synchronized (stateLock) {
            // Only the first callback starts or builds the engine; later ones find it already
            // running or being built.
            if (engineCallbacks.size() == 0) {
                if (state == EngineState.IDLE) {
                    startEngine();
                } else if (state == EngineState.DATA_AVAILABLE) {
                    createEngineAsync();
                }
            }

            // If startEngine just ran above, the state is already RUNNING, so this callback is
            // told about success right away. Otherwise it hears about it later from
            // notifyEngineCreated through callbackSnapshot.
            if (state == EngineState.RUNNING) {
                cb.onInitializationDone(true);
                if (getLastKnownLocation() != null) {
                    cb.onLocationUpdated(currentLocation);
                }
            }

            engineCallbacks.add(cb);
            callbackSnapshot = new LinkedList<>(engineCallbacks);
        }
    }

    /**
     * While running, returns the latest location however old it is. When not running, returns null
     * for locations older than 60 s; for example, a fix at 50000 ms read at 120000 ms is null.
     */
    public VenueLocation getLastKnownLocation() {
        if (state == EngineState.RUNNING) {
            return currentLocation;
        }

        long now = SystemClock.elapsedRealtime();
        if (lastLocationTime != -1 && now - lastLocationTime > 60_000) {
            return null;
        }

        return currentLocation;
    }

    public SDKConfig.MockLocationMode getMockLocationMode() {
        return mockLocationMode;
    }

    /**
     * Manual mode skips data loading and goes straight from FIRST_INIT to RUNNING. Otherwise both
     * data callbacks are registered and the count is reset, so onDataReady waits for both of them
     * to finish.
     */
    public void initialize() {
        synchronized (stateLock) {
            if (mockLocationMode == SDKConfig.MockLocationMode.Manual) {
                if (state == EngineState.FIRST_INIT) {
                    state = EngineState.RUNNING;
                }
                return;
            }

            if (state == EngineState.FIRST_INIT || state == EngineState.DATA_UNAVAILABLE || state == EngineState.ENGINE_FAILED) {
                state = EngineState.UPDATING;
                dataUpdateCount = 0;

                dataApi.startLocationEngineCheck();
                dataApi.addInitCallback(dataReadyListener);
                dataApi.initialize();
                dataApi.addDataUpdateCallback(dataUpdateCallback);
            }
        }
    }

    /**
     * Locked on the instance rather than on stateLock. Only engine callbacks are notified:
     * availability listeners, lastLocationTime and event recording are left untouched.
     */
    public synchronized void injectMockLocation(final VenueLocation mockLocation) {
        if (mockLocationMode != SDKConfig.MockLocationMode.Manual) {
            // Ignore mock location if engine isn't running in mock mode.
            return;
        }

        if (mockLocation == null) {
            return;
        }

        currentLocation = mockLocation;
        for (EngineCallback cb : callbackSnapshot) {
            cb.onLocationUpdated(currentLocation);
        }
    }

    public boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * IDLE counts as ready because the engine is already built and only needs to be started.
     */
    public boolean isReady() {
        synchronized (stateLock) {
            return state == EngineState.RUNNING || state == EngineState.IDLE;
        }
    }

    /**
     * Calls the listener at once if a recent location exists; otherwise queues it and makes sure
     * an engine is running or being built. The location is read before the lock is taken, and the
     * listener is queued only when that read returned null.
     */
    public void listenWhenLocationAvailable(LocationAvailableListener listener) {
        if (listener == null) {
            return;
        }

        VenueLocation loc = getLastKnownLocation();

        synchronized (listenerLock) {
            // Check if already in the list
            if (availableListeners.contains(listener)) {
                return;
            }

            if (loc == null) {
                availableListeners.add(listener);
            }
        }

        if (loc != null) {
            listener.onLocationAvailable(loc);
            return;
        }

        synchronized (stateLock) {
            // Manual mock mode has no engine to start or stop.
            if (mockLocationMode == SDKConfig.MockLocationMode.Manual) {
                return;
            }

            if (state == EngineState.IDLE) {
                startEngine();
            } else if (state == EngineState.DATA_AVAILABLE) {
                createEngineAsync();
            }

            // Each waiting listener adds one cache period to the delayed stop, so the engine runs
            // long enough to produce a location even if no engine callback is registered.
            ++stopCountdown;
            if (!stopScheduled) {
                stopScheduled = true;
                AndroidSchedulers.mainThread().scheduleDirect(
                        new StopScheduler(),
                        cachePeriodSec,
                        TimeUnit.SECONDS);
            }
        }
    }

    /**
     * When the last callback is removed while the engine runs, forces an aggregate report and
     * queues a delayed stop instead of stopping at once.
     */
    public void removeEngineStatusCallback(EngineCallback cb) {
        if (cb == null) {
            return;
        }

        if (!engineCallbacks.contains(cb)) {
            return;
        }

        synchronized (stateLock) {
            engineCallbacks.remove(cb);
            callbackSnapshot = new LinkedList<>(engineCallbacks);

            if (mockLocationMode == SDKConfig.MockLocationMode.Manual) {
                return;
            }

            if (engineCallbacks.size() == 0 && state == EngineState.RUNNING) {
                // Force an aggregate report
                dataApi.aggregateReport(true);

                ++stopCountdown;
                if (!stopScheduled) {
                    Log.i(TAG, "Schedule stop");
                    stopScheduled = true;
                    AndroidSchedulers.mainThread().scheduleDirect(
                            new StopScheduler(),
                            cachePeriodSec,
                            TimeUnit.SECONDS);
                }
            }
        }
    }

    /**
     * Setting CREATING_ENGINE first keeps the IDLE and DATA_AVAILABLE checks in other methods from
     * starting a second build. The result reaches notifyEngineCreated on an IO thread.
     */
    private void createEngineAsync() {
        state = EngineState.CREATING_ENGINE;

        Single.fromCallable(this::createEngine)
                .subscribeOn(Schedulers.io())
                .subscribe(this::notifyEngineCreated);
    }

    @SuppressWarnings("ConstantConditions")
    private boolean createPositioningEngine() {
        try {
            Log.i(TAG, "Attempt to create");
            positioningEngine = PositioningEngineFactory.createEngine(appContext, configFile);
            positioningEngine.setPositioningListener(positioningListener);
        } catch (Exception e) {
            Log.e(TAG, "Create fail due to exception");
            e.printStackTrace();
            return false;
        }
        Log.i(TAG, "Create done");
        return true;
    }

    /**
     * Configures the client from the fingerprint file and takes the scan period from the
     * adaptiveScanPeriod parameter. For example, an Integer 5000 gives scanPeriodMs 5000 and no
     * requestPeriod option, while a missing or non-Integer value gives 6500 for both.
     */
    private boolean createMapEngine() {
        try {
            Log.i(TAG, "Attempt to create");
            // try-with-resources closes the fingerprint stream even if Configure throws.
            try (FileInputStream fingerprintFile = new FileInputStream(configFile)) {
                Client.Configure(fingerprintFile, "myvenue", appContext);
            }

            shareableParameters = Client.getShareableParameters();
            int adaptiveScanPeriodMs;
            // Check from shareable parameters first.
            if (shareableParameters.containsKey("adaptiveScanPeriod")) {
                Object param = shareableParameters.get("adaptiveScanPeriod");
                adaptiveScanPeriodMs = (param instanceof Integer) ? (int)param : -1;
            } else {
                adaptiveScanPeriodMs = -1;
            }

            // If scan period is not in the shareable parameters, use a default.
            if (adaptiveScanPeriodMs == -1) {
                // 6.5s default
                scanPeriodMs = 6_500;
            } else {
                scanPeriodMs = adaptiveScanPeriodMs;
            }

            // Random mode asks the factory for the pseudo engine, with logging off and a walking
            // speed of 0.1 m/s.
            if (mockLocationMode == SDKConfig.MockLocationMode.Random) {
                Map<String, Object> settings = new HashMap<>();
                settings.put("wherami.lbs.sdk.core.MapEngineFactory:EngineType", "wherami.lbs.sdk.core.PseudoMapEngine");
                Map<String, Object> engineOptions = new HashMap<>();
                engineOptions.put("showLog", false);
                engineOptions.put("walkingSpeedMps", 0.1);
                settings.put("wherami.lbs.sdk.core.MapEngineFactory:EngineOptions", engineOptions);
                Client.ConfigExtra(settings);
            } else {
                Map<String, Object> settings = new HashMap<>();

                Map<String, Object> engineOptions = new HashMap<>();
                if (adaptiveScanPeriodMs == -1) {
                    engineOptions.put("requestPeriod", 6_500);
                }
                settings.put("wherami.lbs.sdk.core.MapEngineFactory:EngineOptions", engineOptions);

                Client.ConfigExtra(settings);
            }

            // The factory can return null, and that case counts as a failed build.
            mapEngine = MapEngineFactory.Create(appContext);
            if (mapEngine == null) {
                Log.e(TAG, "Create fail due to null return");
                return false;
            }
            mapEngine.initialize();
            mapEngine.attachLocationUpdateCallback(new MapLocationCallback());

        } catch (Exception e) {
            Log.e(TAG, "Create fail due to exception");
            e.printStackTrace();
            return false;
        }
        Log.i(TAG, "Create done");
        return true;
    }

    @SuppressWarnings("RedundantThrows")
    private Boolean createEngine() throws Exception {
        if (useLegacyEngine) {
            return createMapEngine();
        }

        return createPositioningEngine();
    }

    private void startPositioningEngine() {
        positioningEngine.start();
    }

    /**
     * The state is set to RUNNING before the engine starts, so updates that arrive during start
     * pass the RUNNING checks in the location handlers.
     */
    private void startEngine() {
        Log.i(TAG, "Start");
        state = EngineState.RUNNING;
        if (useLegacyEngine) {
            startMapEngine();
        } else {
            startPositioningEngine();
        }
    }

    @SuppressLint("MissingPermission") // Permission is already asked
    private void startMapEngine() {
        mapEngine.start();

        if (mockLocationMode == SDKConfig.MockLocationMode.Disabled) {
            lastScanTimestamps = new HashMap<>();
            appContext.registerReceiver(scanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

            LocationRequest request = LocationRequest.create();
            final long intervalMs = 15_000;
            request.setInterval(intervalMs);
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            fusedLocationClient.requestLocationUpdates(request, fusedLocationCallback, appContext.getMainLooper());

            nearestSectionDistance = 1e9;
        }
    }

    private void stopPositioningEngine() {
        positioningEngine.stop();
    }

    /**
     * Unregistering is gated by the same Disabled check used when registering; unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private void stopMapEngine() {
        if (mockLocationMode == SDKConfig.MockLocationMode.Disabled) {
            appContext.unregisterReceiver(scanResultsReceiver);
            fusedLocationClient.removeLocationUpdates(fusedLocationCallback);
        }
        mapEngine.stop();
    }

    private void stopEngine() {
        if (useLegacyEngine) {
            stopMapEngine();
        } else {
            stopPositioningEngine();
        }

        state = EngineState.IDLE;
    }

    /**
     * Stops at once without the countdown. A pending StopScheduler will then find the engine not
     * RUNNING and clear its flags.
     */
    void stopImmediately() {
        if (mockLocationMode == SDKConfig.MockLocationMode.Manual) {
            return;
        }

        synchronized (stateLock) {
            if (state == EngineState.RUNNING) {
                Log.i(TAG, "Stop immediately");
                stopEngine();
            }
        }
    }

    /**
     * Runs under stateLock from both data callbacks and only while UPDATING. Only the second
     * completion rebuilds the mappings and section boxes and then moves to DATA_AVAILABLE.
     */
    private void onDataReady() {
        if (state != EngineState.UPDATING) {
            return;
        }

        ++dataUpdateCount;
        if (dataUpdateCount < 2) {
            // Wait for both data callbacks before continuing
            return;
        }

        // The fingerprint file is read again on each data round, so rebuilt engines use the latest
        // one.
        configFile = dataApi.getFingerprintFile();

        // Update mappings, grouped by area.
        mappingsByArea = new HashMap<>();
        List<LocationMapping> mappings = dataApi.getLocationMappings();
        if (mappings != null) {
            for (LocationMapping m : mappings) {
                if (!mappingsByArea.containsKey(m.realmGet$areaId())) {
                    // New area
                    List<LocationMapping> newList = new LinkedList<>();
                    mappingsByArea.put(m.realmGet$areaId(), newList);
                }

                mappingsByArea.get(m.realmGet$areaId()).add(m);
            }
        }

        // Cache section polygons for venue distance checks
        List<Section> sections = dataApi.getSections();

        sectionPolygons = new ArrayList<>();
        for (Section section : sections) {
            // wsen holds the bounds in the order west, south, east, north.
            Double west = section.getWsen().get(0);
            Double south = section.getWsen().get(1);
            Double east = section.getWsen().get(2);
            Double north = section.getWsen().get(3);

            // Ensure a exact close loop
            Point northWest = Point.fromLngLat(west, north);
            Point northEast = Point.fromLngLat(east, north);
            Point southEast = Point.fromLngLat(east, south);
            Point southWest = Point.fromLngLat(west, south);

            // The first corner is repeated at the end, because a GeoJSON ring must be closed.
            Polygon polygon = Polygon.fromLngLats(Arrays.asList(Arrays.asList(northWest, northEast, southEast, southWest, northWest)));
            sectionPolygons.add(polygon);
        }

        state = EngineState.DATA_AVAILABLE;

        // An engine is built here only if someone is already waiting; otherwise a later
        // registration builds it from DATA_AVAILABLE.
        if (engineCallbacks.size() > 0 || !availableListeners.isEmpty()) {
            createEngineAsync();
        }
    }

    /**
     * On success, goes to IDLE if nobody is waiting; otherwise it notifies the callbacks and
     * starts the engine. On failure, notifies the callbacks, sets ENGINE_FAILED and clears
     * mapEngine, so the next initialize reloads the data.
     */
    private void notifyEngineCreated(final Boolean created) throws Exception {
        synchronized (stateLock) {
            if (created) {
                if (engineCallbacks.size() == 0 && availableListeners.isEmpty()) {

                    state = EngineState.IDLE;
                } else {
                    for (EngineCallback cb : callbackSnapshot) {
                        cb.onInitializationDone(true);
                    }
                    startEngine();
                }

                // We have the new engine, reset stop countdown.
                stopCountdown = 0;
                // Only availability listeners are waiting, so one stop request is queued. It gives
                // them a single cache period to get a location.
                if (engineCallbacks.size() == 0 && state == EngineState.RUNNING) {
                    // Only waiting listeners, so stop again after the cache period.
                    ++stopCountdown;
                    if (!stopScheduled) {
                        stopScheduled = true;
                        AndroidSchedulers.mainThread().scheduleDirect(
                                new StopScheduler(),
                                cachePeriodSec,
                                TimeUnit.SECONDS);
                    }
                }
            } else {
                for (EngineCallback cb : callbackSnapshot) {
                    cb.onInitializationDone(false);
                }

                state = EngineState.ENGINE_FAILED;
                mapEngine = null;
            }
        }
    }

    /**
     * Takes effect only from UPDATING. It sets DATA_UNAVAILABLE, which lets a later initialize try
     * loading again.
     */
    private void notifyDataFailed() {
        if (state != EngineState.UPDATING) {
            return;
        }

        state = EngineState.DATA_UNAVAILABLE;

        for (EngineCallback cb : callbackSnapshot) {
            cb.onInitializationDone(false);
        }
    }

    /**
     * Called from IO threads by both engines, with timestamp being elapsedRealtime in
     * milliseconds, which getLastKnownLocation uses for its 60 s rule.
     */
    private void publishLocation(VenueLocation location, long timestamp) {
        // Collect the waiting location available listeners to fire once.
        List<LocationAvailableListener> localAvailableListener = null;
        // Available listeners fire once, on the first location published after they were added.
        // This must be read before currentLocation is overwritten below.
        synchronized (listenerLock) {
            if (!availableListeners.isEmpty()) {
                localAvailableListener = new ArrayList<>(availableListeners);
                availableListeners.clear();
            }
        }


        // The time and the location are updated together, before any listener runs, so a listener
        // that calls getLastKnownLocation sees the new fix.
        lastLocationTime = timestamp;
        currentLocation = location;

        // Check and invoke for location available listener
        if (null != localAvailableListener && localAvailableListener.size() != 0) {
            for (final LocationAvailableListener listener : localAvailableListener) {
                listener.onLocationAvailable(currentLocation);
            }
        }

        for (final EngineCallback cb : callbackSnapshot) {
            cb.onLocationUpdated(currentLocation);
        }

        // A copy is recorded, so callbacks that change the shared location don't affect the stored
        // event.
        dataApi.recordLocationEvent(new VenueLocation(currentLocation));
    }
}
