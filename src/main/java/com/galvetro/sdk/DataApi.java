package com.galvetro.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.galvetro.sdk.data.db.realm.Bounding;
import com.galvetro.sdk.data.db.realm.Building;
import com.galvetro.sdk.data.db.realm.Category;
import com.galvetro.sdk.data.db.realm.Deal;
import com.galvetro.sdk.data.db.realm.Device;
import com.galvetro.sdk.data.db.realm.DeviceSlug;
import com.galvetro.sdk.data.db.realm.Info;
import com.galvetro.sdk.data.db.realm.KeyValueTracker;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.LocationEngineInfo;
import com.galvetro.sdk.data.db.realm.LocationMapping;
import com.galvetro.sdk.data.db.realm.Nearby;
import com.galvetro.sdk.data.db.realm.NodeConvey;
import com.galvetro.sdk.data.db.realm.NodeInPath;
import com.galvetro.sdk.data.db.realm.NodeToNodeRoute;
import com.galvetro.sdk.data.db.realm.Notification;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Tenant;
import com.galvetro.sdk.data.db.realm.TrackingContentKeyValue;
import com.galvetro.sdk.data.db.realm.TrackingItem;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.db.realm.UpdateTracker;
import com.galvetro.sdk.data.model.Analytics;
import com.galvetro.sdk.data.model.Categories;
import com.galvetro.sdk.data.model.Deals;
import com.galvetro.sdk.data.model.DeviceList;
import com.galvetro.sdk.data.model.Devices;
import com.galvetro.sdk.data.model.Levels;
import com.galvetro.sdk.data.model.MappingConfigResponse;
import com.galvetro.sdk.data.model.Nearbys;
import com.galvetro.sdk.data.model.PoiRelationship;
import com.galvetro.sdk.data.model.Pois;
import com.galvetro.sdk.data.model.SyncResponse;
import com.galvetro.sdk.data.model.Tenants;
import com.galvetro.sdk.data.model.VenueLocation;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.turf.TurfMeasurement;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

/**
 * CheckResult is suppressed because the Disposable returned by each subscribe() call is dropped;
 * requests run to completion and report only through the handlers passed to subscribe.
 * LogNotTimber is suppressed because android.util.Log is used directly for every message.
 */
@SuppressLint({"CheckResult", "LogNotTimber"})
public class DataApi {
    // Keys read by NavigationOptions from the map given to getNavigationPath; a value of the wrong
    // type is ignored there and the default kept, so for example a String stored under
    // NAV_OPTION_DISABLED_PATH has no effect.
    public static final String NAV_OPTION_NODE_SEARCH_RADIUS_METER = "nodeSearchRadiusMeter";
    public static final String NAV_OPTION_DISABLED_PATH = "disabledPath";
    public static final String NAV_OPTION_USE_PARENT = "useParent";
    public static final String FIND_OPTIONS_BLACKLIST = "FIND_OPTIONS_BLACKLIST";
    // Set by constructor
    private Context context;
    // venueCode and baseHostUrl identify whose data is stored: initialize() compares them with the
    // stored Info, ensureLocationEngineData() with the stored LocationEngineInfo, and data
    // recorded for a different pair is deleted before downloading.
    private String venueCode = "";
    private String baseHostUrl = "";
    // Sent unchanged as the style argument of the GeoJSON request; it stays null when the
    // configuration gives none.
    private String customStyle = null;
    // Decides which optional APIs applyInfo and storeCategories start. triggerCategoryApi reads
    // the same set to count the tenant tasks in advance, so the count and the calls that later
    // finish those tasks must agree, or the task sum never reaches the total or reaches it before
    // every task has finished.
    private Set<SDKConfig.OptionalApi> enabledOptionalApis;
    // Cached identity values reported with analytics
    private String uniqueId = "";
    // packageName and packageVersion are filled lazily by their getters and then reused for each
    // tracking item and upload payload.
    private String packageName = "";
    private String packageVersion = "";
    // Reusable value
    private final Calendar calendar = Calendar.getInstance();
    // Data directory
    private File dataDir;
    // General state lock
    private final Object stateLock = new Object();
    // Data update result & callback
    private DataStatus dataStatus = DataStatus.FIRST_LOADED;
    // Registered update listeners, guarded by synchronizing on the list itself; duplicates are
    // rejected by equals() in addDataUpdateCallback.
    private final List<DataUpdateCallback> updateCallbacks = new ArrayList<>();
    // Copy of updateCallbacks rebuilt on each add and remove; notification loops iterate this
    // copy, so a listener added or removed while callbacks run does not change the list being
    // iterated.
    private List<DataUpdateCallback> updateCallbacksSnapshot = new ArrayList<>();
    // Files and folders to remove if the current update fails
    private String geoJsonFileName = null;
    // GeoJSON file to remove only after the update commits
    private String oldGeoJsonFileName = null;
    // Folders created for the running update; handleUpdateFailure deletes them when the update
    // fails, while the tracker rows naming them are rolled back with the transaction.
    private String categoryIconDirName = null;
    private String poiIconDirName = null;
    // Folders used by the previous data, recorded when the new folder is tracked;
    // recordTaskFinished deletes them only after the transaction commits, so a failed update
    // leaves the old icons in place.
    private String oldCategoryIconDir = null;
    private String oldPoiIconDir = null;
    // Load progress tracking
    private int totalTaskCount = 0;
    // Counts non-deferred tasks finished through finishTask; with completedDeferredCount it is
    // compared against totalTaskCount, and the update commits when their sum equals the total.
    private int completedTaskCount = 0;
    // Counts tasks finished through recordTaskFinished with isDeferred set (notifications, device,
    // deals, and the device list when it is skipped); the two counters are only ever added
    // together, so the split affects the log line, not the commit.
    private int completedDeferredCount = 0;
    // Icon download progress
    private int categoryIconTotal = 0;
    // Atomic because icon responses arrive on RxJava io threads at the same time; incrementAndGet
    // lets exactly one response see the count equal categoryIconTotal and post the finishing task.
    // categoryIconTotal itself is written on the worker thread before any download starts.
    private AtomicInteger categoryIconDoneCount = new AtomicInteger(0);
    private int poiIconTotal = 0;
    // Same scheme as the category icon counters, applied to POI icons.
    private AtomicInteger poiIconDoneCount = new AtomicInteger(0);
    // Location engine data initialization
    private DataStatus loadStatus = DataStatus.FIRST_LOADED;
    // Guards loadStatus and initStepCount for the location engine load; finishLocationStep holds
    // it while checking the database and notifying init listeners.
    private final Object callbackLock = new Object();
    // Number of location engine steps finished so far
    private int initStepCount = 0;
    // Location engine listeners; addInitCallback reports a finished or failed state right away,
    // and finishLocationStep notifies the snapshot when both steps have ended.
    private final List<DataUpdateCallback> initCallbacks = new ArrayList<>();
    private List<DataUpdateCallback> initCallbacksSnapshot = new ArrayList<>();
    // Report items parameters
    private final String syncApiPath;
    // Analytics settings read from resources in the constructor, each raised to a floor there; see
    // the constructor for the bounds.
    private final int pendingUploadThreshold;
    private final int uploadBatchSize;
    private final int maxUploadRetry;
    private final int expiredSec;
    private final int cleanupPeriodSec;
    private final int waitBetweenUploadSec;
    // Attached to each tracking item and upload payload created after the matching setter is
    // called; null until then.
    private String signageId = null;
    private String refUserId = null;
    // Source of the random part of the retry delay in getRetryDelaySec.
    private Random random;
    // Set before a batch is read so later triggers return at once; cleared when no batch is ready,
    // or by deleteUploadedItems or markUploadsFailed once the server answers.
    private boolean uploadInProgress = false;
    // Number of upload passes started; while it is 0, resetUploadingItems clears flags left from a
    // previous process before anything else runs.
    private int uploadPassCount = 0;
    // elapsedRealtime of the last finished upload, or -1 when none has finished; elapsed time is
    // used so wall clock changes do not shift the wait.
    private long lastUploadElapsedMs = -1L;
    // elapsedRealtime of the last expiry sweep, or -1 before the first; removeExpiredItems sweeps
    // at most once per cleanupPeriodSec.
    private long lastCleanupElapsedMs = -1L;
    // Venue data parameters
    private final int venueMaxRetry;
    // venueMaxRetry caps retries per venue API; venueFixedWaitSec and venueRandomWaitSec make up
    // the delay in getRetryDelaySec.
    private final int venueFixedWaitSec;
    private final int venueRandomWaitSec;
    // Service created by ApiClient for venue data, analytics upload and icon downloads, with the
    // venue timeouts; locationApi is built the same way with the location timeouts.
    private VenueDataService venueApi;
    // Location data API
    private LocationDataService locationApi;
    // Realm settings shared by every openRealm call, including the RealmThread's, so all instances
    // open the same file in dataDir.
    private RealmConfiguration realmConfig;

    static {
        new ArrayList<>();
    }

    // Reads the configuration and resource values and builds the two API services and the Realm
    // configuration; no data is loaded until initialize() or startLocationEngineCheck() is called.
    DataApi(Context context, SDKConfig config) {
        // Only the application context is kept, so the object does not hold on to whatever Context
        // the caller passed in. The data folder below is named by generateNameUuid, so one host
        // and venue pair maps to the same private folder on every launch and another pair to a
        // different one.
        this.context = context.getApplicationContext();
        venueCode = config.getVenueCode();
        baseHostUrl = config.getBaseHostUrl();
        customStyle = config.getCustomStyle();
        enabledOptionalApis = config.getEnabledOptionalApis();
        // Initialize common components
        dataDir = this.context.getDir(generateNameUuid(baseHostUrl, venueCode), Context.MODE_PRIVATE);
        // Resource values below are clamped with Math.max, so configuration cannot lower them
        // under fixed floors.
        Resources res = this.context.getResources();
        // Report items
        syncApiPath = res.getString(R.string.cpn_sync_api_path);
        // Floors are: threshold 10, batch size 2, retries 1, expiry 10 s, cleanup period 10 s,
        // wait 0 s. For example a resource value of 3 for the pending threshold becomes 10, and a
        // negative wait becomes 0.
        pendingUploadThreshold = Math.max(res.getInteger(R.integer.cpn_report_item_pending_upload_threshold), 10);
        uploadBatchSize = Math.max(res.getInteger(R.integer.cpn_report_item_upload_batch_size), 2);
        maxUploadRetry = Math.max(res.getInteger(R.integer.cpn_report_item_max_upload_retry), 1);
        expiredSec = Math.max(res.getInteger(R.integer.cpn_report_item_expired_sec), 10);
        cleanupPeriodSec = Math.max(res.getInteger(R.integer.cpn_report_item_cleanup_expired_period_sec), 10);
        waitBetweenUploadSec = Math.max(res.getInteger(R.integer.cpn_report_item_wait_between_upload_sec), 0);
        random = new Random();
        // Retry parameters
        venueMaxRetry = Math.max(res.getInteger(R.integer.cpn_venue_data_max_retry), 1);
        // The retry count is at least 1 and the fixed wait at least 1 s; the random wait is at
        // least 0, so nextInt(venueRandomWaitSec + 1) in getRetryDelaySec always gets a bound of
        // at least 1.
        venueFixedWaitSec = Math.max(res.getInteger(R.integer.cpn_venue_data_fixed_wait_between_retry_sec), 1);
        venueRandomWaitSec = Math.max(res.getInteger(R.integer.cpn_venue_data_random_wait_between_retry_sec), 0);
        // Prepare venue data API
        SDKConfig.ServerCredential credential = config.getServerCredential();
        // Connection, read and write timeouts in seconds for the venue service, passed to
        // ApiClient.
        int venueCon = res.getInteger(R.integer.cpn_venue_data_connection_timeout_sec);
        int venueRead = res.getInteger(R.integer.cpn_venue_data_read_timeout_sec);
        int venueWrite = res.getInteger(R.integer.cpn_venue_data_write_timeout_sec);
        // Both services share the same credentials and base host but use separate timeouts, so the
        // large venue downloads and the location engine calls can be tuned apart.
        venueApi = ApiClient.getClient(baseHostUrl, credential.clientId, credential.clientSecret, credential.username, credential.password, venueCon, venueRead, venueWrite).create(VenueDataService.class);
        // Prepare location data API
        int locationCon = res.getInteger(R.integer.cpn_location_data_connection_timeout_sec);
        int locationRead = res.getInteger(R.integer.cpn_location_data_read_timeout_sec);
        int locationWrite = res.getInteger(R.integer.cpn_location_data_write_timeout_sec);
        locationApi = ApiClient.getClient(baseHostUrl, credential.clientId, credential.clientSecret, credential.username, credential.password, locationCon, locationRead, locationWrite).create(LocationDataService.class);
        // Realm setup
        Realm.init(context);
        // Schema version 1 with deleteRealmIfMigrationNeeded: a schema change deletes the database
        // file instead of migrating it, after which initialize() finds no Info and downloads
        // everything again.
        realmConfig = new RealmConfiguration.Builder().directory(dataDir)
                .name("cpnVenueData.realm")
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    // ----------------------------------------------
    // Location Engine API
    // ----------------------------------------------
    // Get fingerprint data/version and location mapping
    private Boolean ensureLocationEngineData() throws Exception {
        // Only one load runs at a time: while loadStatus is UPDATING or ready, a repeat call
        // returns true at once. From FIRST_LOADED or FAILED a new attempt starts and the step
        // counter used by finishLocationStep is reset to 0.
        synchronized (callbackLock) {
            if (loadStatus != DataStatus.FIRST_LOADED && loadStatus != DataStatus.FAILED) {
                // Already called this method before
                return true;
            }
            // Marked UPDATING inside the lock so a second caller sees it and returns before
            // touching the database.
            loadStatus = DataStatus.UPDATING;
            initStepCount = 0;
        }

        // Ownership check in one transaction: when no LocationEngineInfo exists, or it names
        // another host or venue, mappings, trackers and the fingerprint file are removed and the
        // tracker is rewritten for the current pair.
        Realm realm = openRealm();
        try {
            // Check location engine tracker
            realm.beginTransaction();
            LocationEngineInfo locationInfo = realm.where(LocationEngineInfo.class).findFirst();
            // For example, after the venue code changes the stored tracker no longer matches, so
            // the old mappings, version tracker and fingerprint file are dropped and both APIs
            // below download fresh data.
            if (locationInfo == null || !locationInfo.getBaseHostUrl().equals(baseHostUrl) || !locationInfo.getVenueCode().equals(venueCode)) {
                // Location engine info tracker is unavailable or irrelevant
                // -> Trigger complete removal of location engine data first
                Log.i("DataApi", "Current location engine data is unavailable or irrelevant. Trigger complete removal");
                // Remove location mapping
                realm.delete(LocationMapping.class);
                // Remove fingerprint version trackers
                realm.where(KeyValueTracker.class).equalTo("key", "GET_FINGERPRINT_VERSION").findAll().deleteAllFromRealm();
                // Remove fingerprint data file
                KeyValueTracker dataTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_FINGERPRINT_DATA").findFirst();
                if (dataTracker != null) {
                    // The tracker stores only a file name, resolved against dataDir; the file is
                    // deleted before its tracker row is removed.
                    File dataFile = new File(dataDir, dataTracker.getValue());
                    deleteFiles(dataFile);
                    // Remove data tracker
                    dataTracker.deleteFromRealm();
                }
                // Remove location mapping
                realm.delete(LocationMapping.class);

                // Update the tracker
                locationInfo = new LocationEngineInfo();
                locationInfo.setVenueCode(venueCode);
                locationInfo.setBaseHostUrl(baseHostUrl);
                // Recording the current pair lets the next call keep the data instead of wiping
                // it.
                realm.insertOrUpdate(locationInfo);
            }
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        // Trigger the APIs
        fetchLocationMapping();
        // Mapping and version requests run concurrently on io threads; each success or error path
        // ends in one finishLocationStep call, and the second of the two calls sets loadStatus.
        fetchFingerprintVersion();
        // Single.fromCallable needs a non-null result, so the method returns true even though no
        // caller reads it.
        return true;
    }

    void startLocationEngineCheck() {
        // Runs the check on an io thread; the caller returns at once and learns the outcome
        // through listeners added with addInitCallback.
        Single.fromCallable(this::ensureLocationEngineData).subscribeOn(Schedulers.io()).subscribe();
    }

    void fetchFingerprintVersion() {
        Log.i("DataApi", "Fingerprint data version API: Trigger");
        // The version response decides whether the fingerprint file is downloaded; see
        // handleFingerprintVersion.
        locationApi.getFingerprintVersion(venueCode)
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleFingerprintVersion, this::onFingerprintVersionError);
    }

    private void onFingerprintVersionError(Throwable t) throws Exception {
        Log.e("DataApi", "Fingerprint data version API: Error getting version");
        t.printStackTrace();
        // A failed version request still counts as a finished step, so finishLocationStep can
        // report from whatever fingerprint data is already stored.
        finishLocationStep("GET_FINGERPRINT_DATA");
    }

    private void handleFingerprintVersion(Map<String, String> response) throws Exception {
        String version = null;
        // Scans the response map for data_version; other keys are ignored.
        for (Map.Entry<String, String> entry : response.entrySet()) {
            if (entry.getKey().equals("data_version")) {
                version = entry.getValue();
                break;
            }
        }
        // No version in the response: the step is finished without downloading.
        if (version == null) {
            Log.e("DataApi", "Fingerprint data version API: Error obtaining version from response");
            finishLocationStep("GET_FINGERPRINT_DATA");
            return;
        }
        String currentVersion = null;
        Realm realm = openRealm();
        try {
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_FINGERPRINT_VERSION").findFirst();
            if (tracker != null) {
                currentVersion = tracker.getValue();
            }
        } finally {
            realm.close();
        }
        // Versions are compared as strings; a stored version equal to or ordering after the
        // reported one skips the download, and a missing version tracker always leads to a
        // download.
        if (currentVersion != null && currentVersion.compareTo(version) >= 0) {
            Log.i("DataApi", "Fingerprint data version API: Current data is already up-to-date");
            finishLocationStep("GET_FINGERPRINT_DATA");
            return;
        }
        // The version is passed along so the version tracker is written in the same transaction as
        // the new file name, and only after the file has been saved.
        fetchFingerprintData(version);
    }

    void fetchFingerprintData(String version) {
        Log.i("DataApi", "Fingerprint data API: Trigger");
        locationApi.getFingerprintData(venueCode)
                .subscribeOn(Schedulers.io())
                .subscribe(body -> saveFingerprintData(version, body), this::onFingerprintError);
    }

    private void onFingerprintError(Throwable t) throws Exception {
        Log.e("DataApi", "Fingerprint data API: Error getting data");
        t.printStackTrace();
        finishLocationStep("GET_FINGERPRINT_DATA");
    }

    private void saveFingerprintData(String version, ResponseBody body) throws Exception {
        // A time-stamped name keeps the new file apart from the current one, so the old file stays
        // usable until the tracker switches over.
        String fileName = "fingerprint_" + System.currentTimeMillis();
        try {
            // The file is written before any database change; if writing fails the trackers still
            // name the old file, which stays in use.
            writeStreamToFile(body.byteStream(), new File(dataDir, fileName));
        } catch (Exception ex) {
            Log.e("DataApi", "Fingerprint data API: Error saving new fingerprint");
            ex.printStackTrace();
            finishLocationStep("GET_FINGERPRINT_DATA");
            return;
        }
        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            // Remove the previous fingerprint file
            KeyValueTracker oldTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_FINGERPRINT_DATA").findFirst();
            if (oldTracker != null) {
                // The previous file is deleted before the tracker is switched to the new name,
                // both inside this transaction.
                deleteFiles(new File(dataDir, oldTracker.getValue()));
            }
            KeyValueTracker dataTracker = new KeyValueTracker();
            dataTracker.setKey("GET_FINGERPRINT_DATA");
            dataTracker.setValue(fileName);
            realm.insertOrUpdate(dataTracker);
            KeyValueTracker versionTracker = new KeyValueTracker();
            versionTracker.setKey("GET_FINGERPRINT_VERSION");
            versionTracker.setValue(version);
            // Data and version trackers are written together, so a later version check compares
            // against the version of the file actually stored.
            realm.insertOrUpdate(versionTracker);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        // Reported after commit, so the database check in finishLocationStep sees the new tracker.
        finishLocationStep("GET_FINGERPRINT_DATA");
    }

    void fetchLocationMapping() {
        Log.i("DataApi", "Location Mapping API: Trigger");
        locationApi.getLocationMapping(venueCode)
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleLocationMapping, this::onLocationMappingError);
    }

    private void onLocationMappingError(Throwable t) throws Exception {
        Log.e("DataApi", "Location Mapping API: Error downloading data");
        t.printStackTrace();
        finishLocationStep("GET_LOCATION_MAPPING");
    }

    private void handleLocationMapping(MappingConfigResponse response) throws Exception {
        // A response without scope leaves the stored mappings as they are; the step still counts
        // as finished.
        if (response.getScope() != null) {
            Realm realm = openRealm();
            try {
                realm.beginTransaction();
                // Mappings are replaced as a whole, so entries missing from the new response are
                // removed rather than kept.
                realm.delete(LocationMapping.class);
                realm.insertOrUpdate(response.getScope());
                realm.commitTransaction();
            } finally {
                realm.close();
            }
        } else {
            Log.w("DataApi", "Location Mapping API: Empty return");
        }
        finishLocationStep("GET_LOCATION_MAPPING");
    }

    // Called when the fingerprint or location mapping step is done; notifies once both are done
    private void finishLocationStep(String step) {
        synchronized (callbackLock) {
            // Counts the two steps, location mapping and fingerprint; the first call makes the
            // count 1 and returns, the second makes it 2 and decides the result.
            initStepCount++;
            Log.i("DataApi", String.format("Finish %s %d/%d", step, initStepCount, 2));
            if (initStepCount < 2) {
                return;
            }
            Realm realm = openRealm();
            try {
                // Success is judged from the database, not from this run's responses: if the
                // fingerprint download failed but a file from an earlier run is tracked and
                // mappings exist, the load still ends READY_UPDATED.
                boolean hasMapping = realm.where(LocationMapping.class).count() != 0L;
                boolean hasFingerprint = realm.where(KeyValueTracker.class).equalTo("key", "GET_FINGERPRINT_DATA").count() != 0L;
                boolean isSuccess = hasMapping && hasFingerprint;
                if (isSuccess) {
                    loadStatus = DataStatus.READY_UPDATED;
                } else {
                    loadStatus = DataStatus.FAILED;
                }
                // Listeners are called on the thread that finished the second step while
                // callbackLock and initCallbacks are held, so a listener must not wait on another
                // thread that needs either lock.
                synchronized (initCallbacks) {
                    for (DataUpdateCallback callback : initCallbacksSnapshot) {
                        if (isSuccess) {
                            callback.onFinished();
                            continue;
                        }
                        callback.onFailed();
                    }
                }
            } finally {
                realm.close();
            }
        }
    }

    File getFingerprintFile() {
        Realm realm = openRealm();
        try {
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_FINGERPRINT_DATA").findFirst();
            // Null before any fingerprint file has been saved; otherwise the tracked name is
            // resolved in dataDir without checking that the file exists.
            if (tracker == null) {
                return null;
            }
            return new File(dataDir, tracker.getValue());
        } finally {
            realm.close();
        }
    }

    List<LocationMapping> getLocationMappings() {
        Realm realm = openRealm();
        try {
            RealmResults<LocationMapping> mappings = realm.where(LocationMapping.class).findAll();
            // Copies detach the mappings so they stay readable after the realm closes.
            return mappings != null ? realm.copyFromRealm(mappings) : mappings;
        } finally {
            realm.close();
        }
    }

    // ----------------------------------------------
    // Analytics
    // ----------------------------------------------
    // Remove tracking items that could not be uploaded for a long time
    private void removeExpiredItems() {
        // Throttled: sweeps at most once per cleanupPeriodSec; for example with a 60 s period, a
        // call 20 s after the last sweep returns without touching the database.
        long now = SystemClock.elapsedRealtime();
        if (lastCleanupElapsedMs != -1L && now - lastCleanupElapsedMs < cleanupPeriodSec * 1000L) {
            // Not yet time for another round of expired item removal
            return;
        }
        lastCleanupElapsedMs = now;

        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            // Query for removeable items
            long expiredTimeMs = Calendar.getInstance().getTimeInMillis() - expiredSec * 1000L;
            // Removable items are those not in an upload batch that are either older than
            // expiredSec by wall clock or have reached maxUploadRetry failures; with
            // maxUploadRetry 3, an item whose third upload failed is dropped here. Items flagged
            // isUploading are kept so the pending answer can still delete or update them.
            RealmResults<TrackingItem> removableItems = realm.where(TrackingItem.class).equalTo("isUploading", false).beginGroup()
                    .lessThan("createdAtEpochMs", expiredTimeMs).or().greaterThanOrEqualTo("uploadRetryCount", maxUploadRetry)
                    .endGroup()
                    .findAll();
            // Counted before deleting, since live Realm results shrink to empty after
            // deleteAllFromRealm.
            int deleteCount = removableItems.size();
            // Remove and commit
            removableItems.deleteAllFromRealm();
            realm.commitTransaction();
            if (deleteCount != 0) {
                Log.d("DataApi", String.format("%s: Remove %d expired analytic items", "AnalyticEvent", deleteCount));
            }
        } finally {
            realm.close();
        }
    }

    // Reset the uploading flag of all items in case the app was killed while the items were being uploaded
    private void resetUploadingItems() {
        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            RealmResults<TrackingItem> uploadingItems = realm.where(TrackingItem.class).equalTo("isUploading", true).findAll();
            int count = uploadingItems.size();
            for (TrackingItem item : uploadingItems) {
                // Only the flag is cleared; retry counts stay as they were, so the interrupted
                // attempt does not count towards maxUploadRetry.
                item.realmSet$isUploading(false);
            }
            realm.commitTransaction();

            if (count != 0) {
                Log.d("DataApi", String.format("%s: Reset %d analytic items marked as uploading", "AnalyticEvent", count));
            }
        } finally {
            realm.close();
        }
    }

    public void aggregateReport(boolean uploadAll) {
        // Schedulers.single() runs upload passes one after another on one shared thread, so the
        // checks at the start of uploadAnalyticsEvents never run in two passes at once.
        Schedulers.single().scheduleDirect(() -> uploadAnalyticsEvents(uploadAll));
    }

    private void logTrackingItem(TrackingItem trackingItem) {
        // Location events are frequent, so they are stored and uploaded but not logged.
        if ("location".equals(trackingItem.realmGet$eventName())) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Produces a line such as: AnalyticEvent: view -> {"poi_code": "X1"}.
        builder.append("AnalyticEvent").append(": ").append(trackingItem.realmGet$eventName()).append(" -> {");
        boolean first = true;
        for (TrackingContentKeyValue keyValue : trackingItem.realmGet$content()) {
            if (!first) {
                builder.append(", ");
            }
            first = false;
            builder.append("\"").append(keyValue.realmGet$key()).append("\": \"").append(keyValue.realmGet$value()).append("\"");
        }
        builder.append("}");
        Log.d("DataApi", builder.toString());
    }

    private void saveTrackingItem(TrackingItem item) {
        // Writes the item in its own transaction, then asks for an upload with uploadAll false, so
        // a batch is sent only once enough items are pending.
        logTrackingItem(item);
        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            realm.insertOrUpdate(item);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        aggregateReport(false);
    }

    private TrackingItem createTrackingItem(String eventName) {
        TrackingItem item = new TrackingItem();
        item.realmSet$id(ObjectId.getAsString());
        // Both clocks are recorded; the epoch time is what removeExpiredItems compares against its
        // cutoff.
        item.realmSet$createdAtElapsedMs(SystemClock.elapsedRealtime());
        item.realmSet$createdAtEpochMs(Calendar.getInstance().getTimeInMillis());
        item.realmSet$osVersion(Build.VERSION.RELEASE);
        item.realmSet$sdkVersion(Build.VERSION.SDK_INT);
        item.realmSet$deviceManufacturer(Build.MANUFACTURER);
        item.realmSet$deviceModel(Build.MODEL);
        // Device and app fields are stored on each item as well as on the upload payload.
        item.realmSet$packageName(getPackageName());
        item.realmSet$packageVersion(getPackageVersion());
        item.realmSet$appId(getUniqueID());
        item.realmSet$signageId(signageId);
        item.realmSet$refUserId(refUserId);
        item.realmSet$eventName(eventName);
        return item;
    }

    private void uploadAnalyticsEvents(boolean uploadAll) {
        // A batch is already in flight; the trigger is dropped rather than queued, and the next
        // saved item or update commit triggers again.
        if (uploadInProgress) {
            return;
        }
        // Spacing between uploads: with waitBetweenUploadSec 30 and the last upload finished 10 s
        // ago, the call returns; -1 means no upload has finished yet, so no wait applies.
        if (lastUploadElapsedMs != -1L && SystemClock.elapsedRealtime() - lastUploadElapsedMs < waitBetweenUploadSec * 1000L) {
            // Not yet time for next upload
            return;
        }

        // Mark as in progress preemptively to avoid frequent repeated triggering
        uploadInProgress = true;
        // Reset uploading items the first time this method is called
        if (uploadPassCount == 0) {
            // Flags left set by a process that ended mid-upload would otherwise keep those items
            // out of every batch and out of expiry, since both queries skip flagged rows.
            resetUploadingItems();
        }
        // The pass count matters only for the zero check above.
        uploadPassCount++;

        // Remove expired items first
        removeExpiredItems();

        Realm realm = openRealm();
        int itemCount;
        List<TrackingItem> uploadingItems;
        try {
            realm.beginTransaction();
            // At most uploadBatchSize items not already in flight are read; the copies become the
            // payload while the live results are flagged below.
            RealmResults<TrackingItem> trackItems = realm.where(TrackingItem.class)
                    .equalTo("isUploading", false)
                    .limit(uploadBatchSize)
                    .findAll();
            uploadingItems = realm.copyFromRealm(trackItems);
            itemCount = uploadingItems.size();
            // A batch is sent when at least pendingUploadThreshold items are found, or any items
            // at all when uploadAll is set; for example with threshold 10, seven pending items are
            // sent only when uploadAll is true. Because the query is capped at uploadBatchSize, a
            // threshold above the batch size is met only through uploadAll.
            if (itemCount != 0 && (itemCount >= pendingUploadThreshold || uploadAll)) {
                // Flags are set on the managed results, not on the copies, so the commit marks the
                // rows as in flight and later batches and expiry skip them.
                for (TrackingItem item : trackItems) {
                    item.realmSet$isUploading(true);
                }
            } else {
                // Zero tells the code below that nothing is sent this time; the unsent items stay
                // unflagged.
                itemCount = 0;
            }
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        // The in-progress flag is cleared here because no response will arrive to clear it.
        if (itemCount == 0) {
            uploadInProgress = false;
            return;
        }
        // Prepare payload
        Analytics analytics = new Analytics();
        // The payload carries the current device and app fields; each item in data keeps the
        // values captured when it was created.
        analytics.os = "android";
        analytics.osVersion = Build.VERSION.RELEASE;
        analytics.manufacturer = Build.MANUFACTURER;
        analytics.model = Build.MODEL;
        analytics.packageName = getPackageName();
        analytics.packageVersion = getPackageVersion();
        analytics.appId = getUniqueID();
        analytics.signageId = signageId;
        analytics.refUserId = refUserId;
        analytics.data = uploadingItems;
        // The response goes to onUploadResponse and a transport error to onUploadError; both end
        // by clearing uploadInProgress.
        Log.d("DataApi", String.format("%s: Upload %d events", "AnalyticEvent", itemCount));
        // Upload
        venueApi.syncAnalytics(syncApiPath, analytics)
                .subscribe(this::onUploadResponse, this::onUploadError);
    }

    private void onUploadResponse(SyncResponse syncResponse) throws Exception {
        // Any result other than the exact string success counts as a failed upload and adds one
        // retry to each item of the batch.
        if (!"success".equals(syncResponse.getResult())) {
            Log.e("DataApi", String.format("%s: Error uploading. Server not return success status", "AnalyticEvent"));
            markUploadsFailed();
        } else {
            Log.d("DataApi", String.format("%s: Upload succeeded", "AnalyticEvent"));
            deleteUploadedItems();
        }
    }

    private void onUploadError(Throwable t) throws Exception {
        Log.e("DataApi", String.format("%s: Fail to upload", "AnalyticEvent"), t);
        markUploadsFailed();
    }

    /**
     * Delete uploaded items in database.
     */
    private void deleteUploadedItems() {
        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            // Deletes the rows still flagged isUploading, which is the batch flagged in
            // uploadAnalyticsEvents, as uploadInProgress keeps a second batch from being flagged
            // meanwhile.
            realm.where(TrackingItem.class).equalTo("isUploading", true).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            realm.close();
        }

        // The wait before the next upload counts from here, after a success as after a failure.
        lastUploadElapsedMs = SystemClock.elapsedRealtime();
        uploadInProgress = false;
    }

    private void markUploadsFailed() {
        // Upload failed, update the retry count for upload items
        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            // Failed items go back to the pending pool with one more retry; removeExpiredItems
            // drops them once the count reaches maxUploadRetry.
            RealmResults<TrackingItem> items = realm.where(TrackingItem.class).equalTo("isUploading", true).findAll();
            for (TrackingItem item : items) {
                item.realmSet$isUploading(false);
                item.realmSet$uploadRetryCount(item.realmGet$uploadRetryCount() + 1);
            }
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        // Mark next upload time
        lastUploadElapsedMs = SystemClock.elapsedRealtime();
        uploadInProgress = false;
    }

    // ----------------------------------------------
    // Libraries
    // ----------------------------------------------
    // Retry time
    private int getRetryDelaySec() {
        // Example: fixed 5 s and random 10 s gives 5 plus nextInt(11), a delay from 5 to 15 s
        // chosen anew for each retry.
        return venueFixedWaitSec + random.nextInt(venueRandomWaitSec + 1);
    }

    private String getPackageVersion() {
        // Computed once as versionName (versionCode), for example 1.2 (12); if the lookup fails
        // the field stays empty and the lookup is tried again on the next call.
        if (TextUtils.isEmpty(packageVersion)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageVersion = String.format("%s (%d)", packageInfo.versionName, packageInfo.versionCode);
            } catch (Exception ex) {
                Log.e("DataApi", "Fail to get app package version", ex);
            }
        }
        return packageVersion;
    }

    private String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    private Realm openRealm() {
        // Realm instances are bound to the opening thread and must be closed; callers here close
        // them in finally blocks or try-with-resources, and the RealmThread's instance is closed
        // by the task that ends its work.
        return Realm.getInstance(realmConfig);
    }

    /**
     * Generate a name-based UUID that is always the same for the same host and venue.
     */
    private String generateNameUuid(String host, String venue) {
        // nameUUIDFromBytes gives a type 3 (MD5-based) UUID from the bytes of venue@host, so the
        // same pair always produces the same string, made only of hex digits and dashes and
        // therefore usable as a folder name.
        return UUID.nameUUIDFromBytes(String.format("%s@%s", venue, host).getBytes()).toString();
    }

    // Resolve a file name within the given folder, rejecting names that lead outside of it
    private File resolveInFolder(File folder, String name) throws IOException {
        // Canonical paths resolve .. and symbolic links; for example in folder /d/icons the name
        // ../x resolves to /d/x, which does not start with /d/icons/ and is rejected.
        File file = new File(folder, name);
        // The trailing separator makes a sibling such as /d/icons2/a fail the prefix test against
        // /d/icons/.
        String basePath = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private void writeStreamToFile(InputStream input, File file) throws Exception {
        // Copies in 1 KB chunks until read returns -1; the output is closed in finally, while the
        // input is left for the caller to close.
        FileOutputStream output = new FileOutputStream(file);
        try {
            byte[] buff = new byte[1024];
            int readBytes;
            while ((readBytes = input.read(buff)) != -1) {
                output.write(buff, 0, readBytes);
            }
        } finally {
            output.close();
        }
    }

    // Delete files and folders recursively
    private void deleteFiles(File... files) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                if (file.exists()) {
                    // Children are removed first because File.delete fails on a non-empty folder;
                    // errors are swallowed per file so one failure does not stop the rest.
                    deleteFiles(file.listFiles());
                    file.delete();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private long getLatestAt(String apiCallDescription, Info info) {
        // Without previous Info the timestamp sent is 0, so no stored value is offered to the
        // server.
        if (info == null) {
            return 0L;
        }
        try {
            Realm realm = openRealm();
            try {
                UpdateTracker tracker = realm.where(UpdateTracker.class).equalTo("apiCallDescription", apiCallDescription).findFirst();
                // A missing tracker makes findFirst return null; the resulting exception is caught
                // below and also yields 0.
                return tracker.getLatestAt();
            } finally {
                realm.close();
            }
        } catch (Exception ex) {
            return 0L;
        }
    }

    // ----------------------------------------------
    // Configuration Api
    // ----------------------------------------------

    /**
     * Start loading the venue data. Downloads and storing are done on worker threads.
     */
    public void initialize() {
        synchronized (stateLock) {
            // Starts only from FIRST_LOADED or FAILED; while UPDATING, or once data is ready, the
            // call does nothing and listeners learn the state from getDataStatus or their
            // callbacks.
            if (dataStatus != DataStatus.FIRST_LOADED && dataStatus != DataStatus.FAILED) {
                return;
            }
            dataStatus = DataStatus.UPDATING;
            // Per-update bookkeeping is cleared so that names left from an earlier failed attempt
            // are not deleted by this one.
            completedTaskCount = 0;
            geoJsonFileName = null;
            oldGeoJsonFileName = null;
            categoryIconDirName = null;
            poiIconDirName = null;
            Info info;
            try {
                Realm realm = openRealm();
                try {
                    info = realm.where(Info.class).findFirst();
                    if (info != null) {
                        // A detached copy is needed because the Info is used after this realm
                        // closes, on the worker and io threads.
                        info = realm.copyFromRealm(info);
                    }
                } finally {
                    realm.close();
                }
            } catch (Exception ex) {
                dataStatus = DataStatus.FAILED;
                return;
            }
            // Three cases: no stored data downloads everything; data for this host and venue is
            // refreshed against the stored versions; data for another pair is deleted first and
            // then downloaded as if none existed.
            if (info == null) {
                startUpdate(null);
            } else if (info.getBaseHostUrl().equals(baseHostUrl) && info.getVenueCode().equals(venueCode)) {
                startUpdate(info);
            } else {
                // Stored data belongs to another host or venue
                Log.i("DataApi", "Old data is irrelevant. Trigger complete removal");
                try {
                    Realm realm = openRealm();
                    try {
                        // Files named by the trackers are deleted; the tracker rows themselves are
                        // left in the table.
                        KeyValueTracker geoJsonTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_GEO_JSON").findFirst();
                        if (geoJsonTracker != null) {
                            deleteFiles(new File(dataDir, geoJsonTracker.getValue()));
                        }
                        KeyValueTracker categoryIconTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_CATEGORY_ICONS").findFirst();
                        if (categoryIconTracker != null) {
                            deleteFiles(new File(dataDir, categoryIconTracker.getValue()));
                        }
                        KeyValueTracker poiIconTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_POI_ICONS").findFirst();
                        if (poiIconTracker != null) {
                            deleteFiles(new File(dataDir, poiIconTracker.getValue()));
                        }
                    } finally {
                        realm.close();
                    }
                } catch (Exception ex) {
                    Log.e("DataApi", "Error in executing complete removal of old data");
                    ex.printStackTrace();
                }
                Realm realm = openRealm();
                try {
                    realm.beginTransaction();
                    // Info is removed with the rest, so if the following download fails, the next
                    // initialize() finds no Info and starts from scratch.
                    realm.delete(Info.class);
                    realm.delete(Level.class);
                    realm.delete(Section.class);
                    realm.delete(Category.class);
                    realm.delete(Poi.class);
                    realm.delete(NodeInPath.class);
                    realm.delete(NodeConvey.class);
                    realm.delete(NodeToNodeRoute.class);
                    realm.delete(UpdateTracker.class);
                    realm.delete(Notification.class);
                    realm.delete(Device.class);
                    realm.delete(DeviceSlug.class);
                    realm.delete(Tenant.class);
                    realm.delete(Building.class);
                    realm.commitTransaction();
                } finally {
                    realm.close();
                }
                // Passing null makes the update treat this as a first download: every API is asked
                // with timestamp 0 and a failure ends in FAILED.
                startUpdate(null);
            }
        }
    }

    /**
     * Get the current data status of this object.
     *
     * @return Current data status, including an {@code UPDATING} state when data update is in progress.
     */
    public DataStatus getDataStatus() {
        // Read without stateLock; the value changes in initialize, recordTaskFinished and
        // handleUpdateFailure.
        return dataStatus;
    }

    /**
     * Add a callback for progress monitoring during initialization.
     *
     * @param callback The callback to be added or {@code null} to ignore.
     */
    public void addDataUpdateCallback(DataUpdateCallback callback) {
        synchronized (stateLock) {
        // The new listener is told the current state at once: during an update it gets onProgress
        // with the current percentage, for example 3 of 12 tasks gives 25. Before applyInfo sets
        // totalTaskCount the division is 0/0.0, which is NaN and casts to 0.
        synchronized (updateCallbacks) {
            if (callback == null) {
                return;
            }
            // Check duplication
            if (updateCallbacks.indexOf(callback) != -1) {
                // Already registered by equals(): nothing is reported again.
                return;
            }
            // Notify about the current state
            synchronized (stateLock) {
                switch (dataStatus) {
                    case UPDATING:
                        callback.onProgress((int) ((double) (completedTaskCount + completedDeferredCount) / totalTaskCount * 100.0));
                        break;
                    case READY_UPDATED:
                    case READY_NOTUPDATED:
                        callback.onFinished();
                        break;
                    case FAILED:
                        callback.onFailed();
                        break;
                    default:
                        break;
                }
            }
            // Update reference for later notification
            updateCallbacks.add(callback);
            // Snapshot rebuilt so notification loops include the new listener from the next
            // notification on.
            updateCallbacksSnapshot = new ArrayList<>(updateCallbacks);
        }
        }
    }

    public void removeDataUpdateCallback(DataUpdateCallback callback) {
        synchronized (updateCallbacks) {
            if (callback == null) {
                return;
            }
            updateCallbacks.remove(callback);
            // Removing a listener that was never added leaves both lists unchanged.
            updateCallbacksSnapshot = new ArrayList<>(updateCallbacks);
        }
    }

    void addInitCallback(DataUpdateCallback callback) {
        synchronized (callbackLock) {
        synchronized (initCallbacks) {
            if (callback == null) {
                return;
            }
            // Check duplication
            if (initCallbacks.indexOf(callback) != -1) {
                return;
            }
            // Notify about the current state
            synchronized (callbackLock) {
                // Unlike update listeners, init listeners get no progress; in FIRST_LOADED or
                // UPDATING nothing is reported until finishLocationStep runs.
                switch (loadStatus) {
                    case READY_UPDATED:
                    case READY_NOTUPDATED:
                        callback.onFinished();
                        break;
                    case FAILED:
                        callback.onFailed();
                        break;
                    default:
                        break;
                }
            }
            // Update reference for later notification
            initCallbacks.add(callback);
            initCallbacksSnapshot = new ArrayList<>(initCallbacks);
        }
        }
    }

    void removeInitCallback(DataUpdateCallback callback) {
        synchronized (initCallbacks) {
            if (callback == null) {
                return;
            }
            initCallbacks.remove(callback);
            initCallbacksSnapshot = new ArrayList<>(initCallbacks);
        }
    }

    /**
     * Report a custom analytics event.
     *
     * @param eventName Name of the event.
     * @param content   Key-value content of the event, may be {@code null}.
     */
    public void reportCustomEvent(String eventName, Map<String, String> content) {
        // The item and its timestamps are built on the caller's thread; content is added and the
        // item saved on an io thread, so the call does not wait for the database.
        TrackingItem item = createTrackingItem(eventName);
        // A null content map stores the event with no key-value pairs.
        Schedulers.io().scheduleDirect(() -> addMapContent(content, item));
    }

    private void addMapContent(Map<String, String> content, TrackingItem item) {
        if (content != null) {
            for (Map.Entry<String, String> entry : content.entrySet()) {
                TrackingContentKeyValue.addtoList(item.realmGet$content(), entry.getKey(), entry.getValue());
            }
        }
        saveTrackingItem(item);
    }

    public void reportViewPoiEvent(Poi poi) {
        TrackingItem event = createTrackingItem("view");
        // View events carry only the POI code, read on the caller's thread.
        TrackingContentKeyValue.addtoList(event.realmGet$content(), "poi_code", poi.getCode());
        Schedulers.io().scheduleDirect(() -> reportItem(event));
    }

    private void reportItem(TrackingItem event) {
        saveTrackingItem(event);
    }

    void recordLocationEvent(VenueLocation location) {
        TrackingItem event = createTrackingItem("location");
        TrackingContentKeyValue.addtoList(event.realmGet$content(), "zone_code", location.zone);
        // The level is stored as its decimal string, so level 2 becomes "2".
        TrackingContentKeyValue.addtoList(event.realmGet$content(), "level", String.valueOf(location.level));
        Schedulers.io().scheduleDirect(() -> addLevelCodeAndReport(location, event));
    }

    private void addLevelCodeAndReport(VenueLocation location, TrackingItem event) {
        Realm realm = openRealm();
        try {
            // level_code is added only when a stored level matches both zone and level number;
            // otherwise the event is saved without it.
            Level level = realm.where(Level.class).equalTo("zoneCode", location.zone).equalTo("level", location.level).findFirst();
            if (level != null) {
                TrackingContentKeyValue.addtoList(event.realmGet$content(), "level_code", level.getCode());
            }
        } finally {
            realm.close();
        }
        saveTrackingItem(event);
    }

    void reportNavigationEvent(Object starting, Object destination, NavigationOptions options) {
        // The navigation options are accepted but not recorded; only origin and destination
        // identifiers are.
        TrackingItem event = createTrackingItem("pathing");
        Schedulers.io().scheduleDirect(() -> addPathEventContent(starting, destination, event));
    }

    private void addPathEventContent(Object origin, Object destination, TrackingItem event) {
        String org = "";
        // The origin is described by code for POIs and tenants, by id for nodes, as
        // current-location when null, and as an empty string for any other type such as a
        // VenueLocation or a String code.
        if (origin == null) {
            org = "current-location";
        } else if (origin instanceof Poi) {
            org = ((Poi) origin).getCode();
        } else if (origin instanceof Tenant) {
            org = ((Tenant) origin).getCode();
        } else if (origin instanceof NodeInPath) {
            org = ((NodeInPath) origin).realmGet$id();
        }
        String dest = "";
        if (destination instanceof Poi) {
            dest = ((Poi) destination).getCode();
        } else if (destination instanceof Tenant) {
            dest = ((Tenant) destination).getCode();
        } else if (destination instanceof NodeInPath) {
            dest = ((NodeInPath) destination).realmGet$id();
        }
        // Each event gets org and dest pairs, even when one of them is empty.
        TrackingContentKeyValue.addtoList(event.realmGet$content(), "org", org);
        TrackingContentKeyValue.addtoList(event.realmGet$content(), "dest", dest);
        saveTrackingItem(event);
    }

    // ----------------------------------------------
    // Services API
    // ----------------------------------------------
    public List<Level> getLevels() {
        Realm realm = openRealm();
        try {
            // copyFromRealm returns detached objects that stay readable after close and on other
            // threads; changing them does not change the database. The query methods below follow
            // the same pattern.
            return realm.copyFromRealm(realm.where(Level.class).findAll());
        } finally {
            realm.close();
        }
    }

    public Level getLevelByCode(String code) {
        Realm realm = openRealm();
        try {
            Level level = realm.where(Level.class).equalTo("code", code).findFirst();
            // null when no level has the code.
            return level == null ? null : realm.copyFromRealm(level);
        } finally {
            realm.close();
        }
    }

    public List<Level> getLevelsByZone(String zone) {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Level.class).equalTo("zoneCode", zone).findAll());
        } finally {
            realm.close();
        }
    }

    public Level getLevelByZoneAndIntLevel(String zone, int level) {
        Realm realm = openRealm();
        try {
            Level levelAtZone = realm.where(Level.class).equalTo("zoneCode", zone).equalTo("level", level).findFirst();
            return levelAtZone == null ? null : realm.copyFromRealm(levelAtZone);
        } finally {
            realm.close();
        }
    }

    public List<Section> getSections() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Section.class).findAll());
        } finally {
            realm.close();
        }
    }

    public Section getSectionByCode(String code) {
        Realm realm = openRealm();
        try {
            // The value is matched against zoneCode, not code, and the first section in that zone
            // is returned.
            Section section = realm.where(Section.class).equalTo("zoneCode", code).findFirst();
            return section == null ? null : realm.copyFromRealm(section);
        } finally {
            realm.close();
        }
    }

    // ----------------------------------------------
    // Model API
    // ----------------------------------------------
    public VenueLocation getVenueLocationByNodeId(String nodeId) {
        // try-with-resources closes the realm; the result holds plain values, so nothing managed
        // by Realm is returned.
        try (Realm realm = openRealm()) {
            NodeInPath node = findNodeById(nodeId, realm);
            if (node == null) {
                return null;
            }
            // Sections are stored as zone|level, for example A|2 gives zone A and level 2; a
            // section string without a | part throws ArrayIndexOutOfBoundsException here.
            String[] sections = node.realmGet$section().split("\\|");
            return new VenueLocation(node.realmGet$latitude(), node.realmGet$longitude(), Integer.parseInt(sections[1]), sections[0]);
        }
    }

    public LatLng getLatLngOfNodeId(String nodeId) {
        try (Realm realm = openRealm()) {
            NodeInPath node = findNodeById(nodeId, realm);
            return new LatLng(node.realmGet$latitude(), node.realmGet$longitude());
        }
    }

    public String findNearestNodeNum(VenueLocation location, double distanceMeter) {
        // Returns the id of the closest node within distanceMeter on the same zone and level; when
        // none is in range the lookup throws and the handler returns null.
        try (Realm realm = openRealm()) {
            NodeInPath nearestNode = findNearestNodeInRealm(location, distanceMeter, realm);
            return nearestNode.realmGet$id();
        } catch (Exception ex) {
            return null;
        }
    }

    public List<String> findAllNearestNodes(VenueLocation location, double distanceMeter) {
        // Nodes qualify when their section string starts with zone|level; distance is the Turf
        // great-circle distance in meters, so floors are told apart only by the key.
        String locationKey = location.zone + "|" + location.level;
        Point locationPoint = location.getTurfPoint();
        List<String> nodes = new ArrayList<>();
        try (Realm realm = openRealm()) {
            List<NodeInPath> nodeList = realm.where(NodeInPath.class).findAll();
            for (NodeInPath node : nodeList) {
                if (node.realmGet$section().startsWith(locationKey)) {
                    Point nodePoint = Point.fromLngLat(node.realmGet$longitude(), node.realmGet$latitude());
                    double distance = TurfMeasurement.distance(nodePoint, locationPoint, "meters");
                    if (distance <= distanceMeter) {
                        nodes.add(node.realmGet$id());
                    }
                }
            }
        }
        return nodes;
    }

    private NodeInPath findNearestNodeInRealm(VenueLocation location, double distanceMeter, Realm realm) {
        String locationKey = location.zone + "|" + location.level;
        Point locationPoint = location.getTurfPoint();
        NodeInPath nearestNode = null;
        // Start value larger than any distance expected inside a venue; the nearestNode == null
        // test below accepts the first in-range node in any case.
        double bestDistance = 1000000000;
        for (NodeInPath node : realm.where(NodeInPath.class).findAll()) {
            if (node.realmGet$section().startsWith(locationKey)) {
                double distance = TurfMeasurement.distance(Point.fromLngLat(node.realmGet$longitude(), node.realmGet$latitude()), locationPoint, "meters");
                // Only a strictly closer node replaces the best, so among equal distances the
                // first node in query order is kept.
                if (distance <= distanceMeter && (nearestNode == null || distance < bestDistance)) {
                    nearestNode = node;
                    bestDistance = distance;
                }
            }
        }
        return nearestNode;
    }

    private NodeInPath findNodeForPoi(Poi poi, Realm realm, String label) {
        // label starts the messages to tell which argument was bad; an unknown code throws, while
        // a stored POI whose node id matches no node gives null.
        if (poi == null) {
            throw new NullPointerException(label + " is null");
        }
        String code = poi.getCode();
        if (code == null) {
            throw new IllegalArgumentException(label + ".getCode() returns null");
        }
        // The stored POI is read rather than the given one, so the argument only needs a valid
        // code.
        Poi storedPoi = realm.where(Poi.class).equalTo("code", code).findFirst();
        if (storedPoi == null) {
            throw new IllegalArgumentException(String.format("POI %s (code=%s) does not exist in database", label, code));
        }
        return realm.where(NodeInPath.class).equalTo("id", storedPoi.getNode()).findFirst();
    }

    private NodeInPath findNodeById(String nodeId, Realm realm) {
        // A null id throws; an unknown id gives null.
        if (nodeId == null) {
            throw new NullPointerException(nodeId + " is null");
        }
        return realm.where(NodeInPath.class).equalTo("id", nodeId).findFirst();
    }

    public List<PoiRelationship> getPoiRelationships() {
        Realm realm = openRealm();
        try {
            // Groups each POI that has a parentId under that parent id; the parent POI itself is
            // not added by this method, and the list order follows HashMap iteration.
            Map<String, PoiRelationship> relationshipMap = new HashMap<>();
            List<Poi> poiList = realm.where(Poi.class)
                    .isNotNull("parentId")
                    .findAll();
            for (Poi secondaryPoi : realm.copyFromRealm(poiList)) {
                PoiRelationship relationship;
                String parentId = secondaryPoi.getParentId();
                if (relationshipMap.containsKey(parentId)) {
                    relationship = relationshipMap.get(parentId);
                } else {
                    relationship = new PoiRelationship(parentId);
                    relationshipMap.put(parentId, relationship);
                }
                relationship.appendToSecondaryPoiList(secondaryPoi);
            }
            return new ArrayList<>(relationshipMap.values());
        } finally {
            realm.close();
        }
    }

    public PoiRelationship getPoiRelationshipFromPoi(Poi poi) {
        // Rebuilds every relationship on each call and returns the first whose containsPoi accepts
        // the POI, or null.
        for (PoiRelationship relationship : getPoiRelationships()) {
            if (relationship.containsPoi(poi)) {
                return relationship;
            }
        }
        return null;
    }

    public List<Poi> getPois() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Poi.class).findAll());
        } finally {
            realm.close();
        }
    }

    public List<Poi> getAmenities() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Poi.class).equalTo("type", "amenity").findAll());
        } finally {
            realm.close();
        }
    }

    public List<Poi> getOccupants() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Poi.class).equalTo("type", "occupant").findAll());
        } finally {
            realm.close();
        }
    }

    public List<Tenant> getHotels() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Tenant.class).equalTo("type", "hotel").findAll());
        } finally {
            realm.close();
        }
    }

    public List<Tenant> getOffices() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Tenant.class).equalTo("type", "office").findAll());
        } finally {
            realm.close();
        }
    }

    public List<Tenant> getServices() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Tenant.class).equalTo("type", "service").findAll());
        } finally {
            realm.close();
        }
    }

    public List<Tenant> getSpecials() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Tenant.class).equalTo("type", "special").findAll());
        } finally {
            realm.close();
        }
    }

    public List<Tenant> getLandmarks() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Tenant.class).equalTo("type", "landmark").findAll());
        } finally {
            realm.close();
        }
    }

    // Returns every stored Building; buildings are written only by the office update in
    // storeOffices.
    public List<Building> getOfficesBuildings() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Building.class).findAll());
        } finally {
            realm.close();
        }
    }

    public List<Tenant> getTenants() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Tenant.class).findAll());
        } finally {
            realm.close();
        }
    }

    public Poi getPoiByCode(String code) {
        Realm realm = openRealm();
        try {
            Poi poi = realm.where(Poi.class).equalTo("code", code).findFirst();
            return poi == null ? null : realm.copyFromRealm(poi);
        } finally {
            realm.close();
        }
    }

    public Tenant getTenantByCode(String code) {
        Realm realm = openRealm();
        try {
            Tenant tenant = realm.where(Tenant.class).equalTo("code", code).findFirst();
            return tenant == null ? null : realm.copyFromRealm(tenant);
        } finally {
            realm.close();
        }
    }

    public List<DeviceSlug> getDeviceList() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(DeviceSlug.class).findAll());
        } finally {
            realm.close();
        }
    }

    String readGeoJsonFile() {
        try {
            Realm realm = openRealm();
            try {
                // Any failure, including no tracked file, returns an empty string rather than
                // throwing.
                KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_GEO_JSON").findFirst();
                String fileName = tracker.getValue();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                FileInputStream fis = new FileInputStream(new File(dataDir, fileName));
                byte[] buff = new byte[1024];
                int readBytes;
                while ((readBytes = fis.read(buff)) != -1) {
                    baos.write(buff, 0, readBytes);
                }
                fis.close();
                // Decoded with the platform default charset by ByteArrayOutputStream.toString().
                return baos.toString();
            } finally {
                realm.close();
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public NodeInPath getNodeFromNodeId(String id) {
        Realm realm = openRealm();
        try {
            NodeInPath node = findNodeById(id, realm);
            return node == null ? null : realm.copyFromRealm(node);
        } finally {
            realm.close();
        }
    }

    // Return ALL nodeConveys
    public List<NodeConvey> getNodeConveyors() {
        // Returns null on failure, which callers must tell apart from an empty list meaning no
        // conveyors are stored.
        try {
            Realm realm = openRealm();
            try {
                return realm.copyFromRealm(realm.where(NodeConvey.class).findAll());
            } finally {
                realm.close();
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public List<Category> getCategories() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Category.class).findAll());
        } finally {
            realm.close();
        }
    }

    public Map<String, File> getAllCategoryIconFile() {
        Realm realm = openRealm();
        try {
            // Builds the expected icon path for each stored category; a file exists only where the
            // icon download succeeded, and a missing GET_CATEGORY_ICONS tracker throws.
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_CATEGORY_ICONS").findFirst();
            String categoryIconDir = tracker.getValue();
            File categoryIconFolder = new File(dataDir, categoryIconDir);
            Map<String, File> categoryIconFileMap = new HashMap<>();
            List<Category> categories = realm.where(Category.class).findAll();

            for (Category category : categories) {
                String slug = category.getSlug();
                categoryIconFileMap.put(slug, new File(categoryIconFolder, slug));
            }
            return categoryIconFileMap;
        } finally {
            realm.close();
        }
    }

    // Icon files of all POIs that have a map icon
    Map<String, File> getPoiIconFiles() {
        Realm realm = openRealm();
        try {
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_POI_ICONS").findFirst();
            String poiIconDir = tracker.getValue();
            File poiIconDirFile = new File(dataDir, poiIconDir);
            Map<String, File> icons = new HashMap<>();
            for (Poi poi : realm.where(Poi.class).findAll()) {
                String poiIconUrl = poi.getMapIconUrl();
                String poiCode = poi.getCode();
                // Only POIs with a map icon URL get an entry, keyed by POI code, the same name
                // savePoiIcon uses for the file.
                if (poiIconUrl != null) {
                    icons.put(poiCode, new File(poiIconDirFile, poiCode));
                }
            }
            return icons;
        } finally {
            realm.close();
        }
    }

    Info loadStoredInfo() {
        Realm realm = openRealm();
        try {
            Info info = realm.where(Info.class).findFirst();
            // Detached copy, or null when nothing is stored.
            return info != null ? realm.copyFromRealm(info) : info;
        } finally {
            realm.close();
        }
    }

    public void setDevice(String code, final SingleDataUpdateCallback callback) {
        try {
            // A short-lived RealmThread writes the tracker off the calling thread and quits itself
            // when done.
            final RealmThread worker = new RealmThread();
            worker.start();
            // The posted task runs after the thread's realm is opened in onLooperPrepared, since
            // the message loop starts only after that.
            worker.post(realm -> storeDeviceTracker(code, worker, callback, realm));
        } catch (Exception ignored) {
            callback.onFailed();
        }
    }

    // Static, so it reaches the database only through the realm handed in by the worker.
    private static void storeDeviceTracker(String code, RealmThread worker, SingleDataUpdateCallback callback, Realm realm) {
        KeyValueTracker tracker = new KeyValueTracker();
        tracker.setKey("GET_DEVICE");
        tracker.setValue(code);
        realm.beginTransaction();
        realm.insertOrUpdate(tracker);
        realm.commitTransaction();
        // Closing here releases the thread's realm before quitSafely ends the looper.
        realm.close();
        worker.quitSafely();
        // Runs on the worker thread. The stored code takes effect at the next update, when
        // applyInfo finds the GET_DEVICE tracker and starts the device API.
        callback.onFinished();
    }

    public Device getDevice() {
        Realm realm = openRealm();
        try {
            // No device chosen yet gives null; a code with no downloaded device record also gives
            // null.
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_DEVICE").findFirst();
            if (tracker == null) {
                return null;
            }
            Device device = realm.where(Device.class).equalTo("code", tracker.getValue()).findFirst();
            return device == null ? null : realm.copyFromRealm(device);
        } finally {
            realm.close();
        }
    }

    public void setSignId(String signId) {
        this.signageId = signId;
    }

    public void setRefUserId(String refUserId) {
        this.refUserId = refUserId;
    }

    public synchronized String getUniqueID() {
        if (TextUtils.isEmpty(uniqueId)) {
            SharedPreferences prefs = context.getSharedPreferences("com.galvetro.sdk.prefs", Context.MODE_PRIVATE);
            // The id survives restarts in shared preferences; a new random UUID is created and
            // stored only when none is present.
            uniqueId = prefs.getString("com.galvetro.sdk.userId", null);
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();
                // commit() writes synchronously, so the id is on disk before it is first reported.
                prefs.edit().putString("com.galvetro.sdk.userId", uniqueId).commit();
            }
        }
        return uniqueId;
    }

    public List<Deal> getDeals() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Deal.class).findAll());
        } finally {
            realm.close();
        }
    }

    public List<Notification> getNotifications() {
        Realm realm = openRealm();
        try {
            return realm.copyFromRealm(realm.where(Notification.class).findAll());
        } finally {
            realm.close();
        }
    }

    public void getNearby(VenueLocation location, String nearbyType, final NearbyCallback callback) {
        // The coordinate is sent as latitude|longitude, and the level is sent by its code, found
        // from the location's zone and level number.
        String coordinate = String.format("%s|%s", location.latitude, location.longitude);
        Level level = getLevelByZoneAndIntLevel(location.zone, location.level);
        // Both callbacks run on an io thread; a success passes a null error, a failure a null
        // list.
        venueApi.getNearby("user", coordinate, nearbyType, level.getCode()).subscribeOn(Schedulers.io())
                .subscribe(nearbys -> notifyNearby(callback, nearbys), throwable -> notifyNearbyError(callback, throwable));
    }

    private static void notifyNearby(NearbyCallback callback, Nearbys nearbys) throws Exception {
        callback.onFinished(null, nearbys.getNearby());
    }

    private static void notifyNearbyError(NearbyCallback callback, Throwable t) throws Exception {
        Log.e("DataApi", "Nearby API error");
        t.printStackTrace();
        callback.onFinished((Exception) t, null);
    }

    // ----------------------------------------------
    // Find nearest
    // ----------------------------------------------
    public Poi findNearestAmenity(VenueLocation location, double radiusMeters) {
        // The three-argument overloads add the matching type key to a new options map.
        return findNearestAmenity(location, radiusMeters, null);
    }

    public DeviceSlug findNearestDevice(VenueLocation location, double radiusMeters) {
        return findNearestDevice(location, radiusMeters, null);
    }

    public Poi findNearestOccupant(VenueLocation location, double radiusMeters) {
        return findNearestOccupant(location, radiusMeters, null);
    }

    public Tenant findNearestTenant(VenueLocation location, double radiusMeters) {
        return findNearestTenant(location, radiusMeters, null);
    }

    public Poi findNearestAmenity(final VenueLocation location, double radiusMeters, Map<FindOptions, Object> options) {
        // A caller's map is modified: the type key is added when absent and remains there after
        // the call.
        if (options == null) {
            options = new HashMap<>();
        }
        if (!options.containsKey(FindOptions.FIND_AMENITY)) {
            // Only the presence of the key matters; the value is never read.
            options.put(FindOptions.FIND_AMENITY, null);
        }
        return (Poi) findNearestItem(location, radiusMeters, options);
    }

    public DeviceSlug findNearestDevice(final VenueLocation location, double radiusMeters, Map<FindOptions, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }
        if (!options.containsKey(FindOptions.FIND_DEVICE)) {
            options.put(FindOptions.FIND_DEVICE, null);
        }
        return (DeviceSlug) findNearestItem(location, radiusMeters, options);
    }

    public Poi findNearestOccupant(final VenueLocation location, double radiusMeters, Map<FindOptions, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }
        if (!options.containsKey(FindOptions.FIND_OCCUPANT)) {
            options.put(FindOptions.FIND_OCCUPANT, null);
        }
        return (Poi) findNearestItem(location, radiusMeters, options);
    }

    public Tenant findNearestTenant(final VenueLocation location, double radiusMeters, Map<FindOptions, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }
        if (!options.containsKey(FindOptions.FIND_TENANT)) {
            options.put(FindOptions.FIND_TENANT, null);
        }
        return (Tenant) findNearestItem(location, radiusMeters, options);
    }

    public Object findNearestItem(final VenueLocation location, double radiusMeters, Map<FindOptions, Object> options) {
        // With no options nothing is searched, because no type key can be present.
        if (options == null) {
            return null;
        }
        // Check options
        Object result = null;
        double bestDistance = 1000000000;
        // Category filters are lists of category slugs; an empty whitelist admits every item, an
        // empty blacklist excludes none.
        List<String> whitelist = new ArrayList<>();
        if (options.containsKey(FindOptions.WHITELIST_CATEGORY)) {
            //noinspection unchecked
            whitelist = (List<String>) options.get(FindOptions.WHITELIST_CATEGORY);
        }
        List<String> blacklist = new ArrayList<>();
        if (options.containsKey(FindOptions.BLACKLIST_CATEGORY)) {
            //noinspection unchecked
            blacklist = (List<String>) options.get(FindOptions.BLACKLIST_CATEGORY);
        }
        boolean levelFilter;
        // Both area filters default to on.
        boolean zoneFilter = true;
        if (options.containsKey(FindOptions.MATCH_AREA)) {
            // MATCH_AREA sets the level and zone filters together and overrides MATCH_LEVEL and
            // MATCH_SECTION; for example {MATCH_AREA: false, MATCH_LEVEL: true} turns both filters
            // off.
            levelFilter = (Boolean) options.get(FindOptions.MATCH_AREA);
            zoneFilter = (Boolean) options.get(FindOptions.MATCH_AREA);
        } else {
            levelFilter = true;
            if (options.containsKey(FindOptions.MATCH_LEVEL)) {
                levelFilter = (Boolean) options.get(FindOptions.MATCH_LEVEL);
            }
            if (options.containsKey(FindOptions.MATCH_SECTION)) {
                zoneFilter = (Boolean) options.get(FindOptions.MATCH_SECTION);
            }
        }
        // Start search
        Realm realm = openRealm();
        // One realm serves the node lookups; candidate lists come from the getters, which open
        // their own realms and return copies.
        try {
            // Occupant POIs
            if (options.containsKey(FindOptions.FIND_OCCUPANT)) {
                for (Poi poi : getOccupants()) {
                    // Filters run before the node lookup, so only matching items cost a query.
                    if (matchLevel(levelFilter, location, poi.getLevel())
                            && matchZone(zoneFilter, location, poi.getZoneCode())
                            && matchesWhitelist(whitelist, poi.getOccupantCategories())
                            && !containsAnyCategory(blacklist, poi.getOccupantCategories())) {
                        // A POI whose node id matches no stored node is skipped by the null check.
                        NodeInPath node = findNodeForPoi(poi, realm, "");
                        if (node != null) {
                            // Distance is measured by GeometryUtil with both levels, unlike the
                            // Turf distance used by the node search methods above.
                            double distance = GeometryUtil.distance(
                                    location.getTurfPoint(),
                                    location.level,
                                    Point.fromLngLat(node.realmGet$longitude(), node.realmGet$latitude()),
                                    node.getLevel()
                            );
                            // result and bestDistance are shared by all enabled types, so the
                            // nearest item of any type wins; on equal distance the earlier
                            // candidate is kept, with occupants checked first, then amenities,
                            // tenants and devices.
                            if (distance <= radiusMeters && distance < bestDistance) {
                                bestDistance = distance;
                                result = poi;
                            }
                        }
                    }
                }
            }
            // Amenity POIs
            if (options.containsKey(FindOptions.FIND_AMENITY)) {
                for (Poi amenity : getAmenities()) {
                    if (matchLevel(levelFilter, location, amenity.getLevel())
                            && matchZone(zoneFilter, location, amenity.getZoneCode())
                            && matchesWhitelist(whitelist, amenity.getAmenityCategories())
                            && !containsAnyCategory(blacklist, amenity.getAmenityCategories())) {
                        NodeInPath node = findNodeForPoi(amenity, realm, "");
                        if (node != null) {
                            double distance = GeometryUtil.distance(
                                    location.getTurfPoint(),
                                    location.level,
                                    Point.fromLngLat(node.realmGet$longitude(), node.realmGet$latitude()),
                                    node.getLevel()
                            );
                            if (distance <= radiusMeters && distance < bestDistance) {
                                bestDistance = distance;
                                result = amenity;
                            }
                        }
                    }
                }
            }
            // Handle tenants
            if (options.containsKey(FindOptions.FIND_TENANT)) {
                for (Tenant tenant : getTenants()) {
                    // Tenants store a level code, turned here into a level number; a tenant whose
                    // level code is unknown passes only when the level filter is off.
                    Level tenantLevel = getLevelByCode(tenant.getLevel());
                    // The zone filter is compared against the tenant's building code.
                    if ((tenantLevel == null ? !levelFilter : matchLevel(levelFilter, location, tenantLevel.getLevel()))
                            && matchZone(zoneFilter, location, tenant.getBuildingCode())
                            && matchesWhitelist(whitelist, tenant.getOccupantCategories())
                            && !containsAnyCategory(blacklist, tenant.getOccupantCategories())) {
                        NodeInPath node = findNodeById(tenant.getNode(), realm);
                        if (node != null) {
                            double distance = GeometryUtil.distance(
                                    location.getTurfPoint(),
                                    location.level,
                                    Point.fromLngLat(node.realmGet$longitude(), node.realmGet$latitude()),
                                    node.getLevel()
                            );
                            if (distance <= radiusMeters && distance < bestDistance) {
                                bestDistance = distance;
                                result = tenant;
                            }
                        }
                    }
                }
            }
            // Handle devices
            if (options.containsKey(FindOptions.FIND_DEVICE)) {
                for (DeviceSlug deviceSlug : getDeviceList()) {
                    // Devices are filtered by their node's level and section, so a device whose
                    // node is not stored is skipped.
                    NodeInPath node = getNodeFromNodeId(deviceSlug.getNode());
                    if (node != null
                            && matchLevel(levelFilter, location, node.getLevel())
                            && matchZone(zoneFilter, location, node.getSection())) {
                        double distance = GeometryUtil.distance(
                                location.getTurfPoint(),
                                location.level,
                                Point.fromLngLat(node.realmGet$longitude(), node.realmGet$latitude()),
                                node.getLevel()
                        );
                        if (distance <= radiusMeters && distance < bestDistance) {
                            result = deviceSlug;
                            bestDistance = distance;
                        }
                    }
                }
            }
        } finally {
            realm.close();
        }
        // null when no enabled type had an item within radiusMeters.
        return result;
    }

    private boolean matchesWhitelist(List<String> whitelist, List<Category> categories) {
        // One slug in the whitelist among the item's categories admits the item.
        if (whitelist.isEmpty()) {
            return true;
        }
        for (Category category : categories) {
            if (whitelist.contains(category.getSlug())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchZone(boolean shouldMatch, VenueLocation location, String zone) {
        if (!shouldMatch) {
            return true;
        }
        return location.zone.equals(zone);
    }

    private boolean matchLevel(boolean shouldMatch, VenueLocation location, int level) {
        if (!shouldMatch) {
            return true;
        }
        return location.level == level;
    }

    private boolean containsAnyCategory(List<String> blacklist, List<Category> categories) {
        // One blacklisted slug among the item's categories is enough to exclude it.
        if (blacklist.isEmpty()) {
            return false;
        }
        for (Category category : categories) {
            if (blacklist.contains(category.getSlug())) {
                return true;
            }
        }
        return false;
    }

    // ----------------------------------------------
    // Navigation
    // ----------------------------------------------
    @Deprecated
    public List<NavigationPath> getPoiToPoiPath(Poi poi1, Poi poi2, boolean isDisabledPath) {
        // Wrappers translate their arguments into the options map; keys they leave out keep the
        // NavigationOptions defaults of useParent on, disabled path off and a 10 m search radius.
        Map<String, Object> options = new HashMap<>();
        options.put(NAV_OPTION_DISABLED_PATH, isDisabledPath);
        return getNavigationPath(poi1, poi2, options);
    }

    @Deprecated
    public List<NavigationPath> getPoiToPoiPath(Poi poi1, Poi poi2) {
        // null options give all defaults.
        return computeNavigationPath(poi1, poi2, new NavigationOptions(null));
    }

    public List<NavigationPath> getLocationToPoiPath(VenueLocation location, Poi poi, double nodeSearchRadius) {
        Map<String, Object> options = new HashMap<>();
        // The radius applies when an endpoint is a VenueLocation and a nearby node has to be
        // picked.
        options.put(NAV_OPTION_NODE_SEARCH_RADIUS_METER, nodeSearchRadius);
        return getNavigationPath(location, poi, options);
    }

    public List<NavigationPath> getLocationToPoiPath(VenueLocation location, Poi poi, boolean isDisabledPath, double nodeSearchRadius) {
        Map<String, Object> options = new HashMap<>();
        options.put(NAV_OPTION_NODE_SEARCH_RADIUS_METER, nodeSearchRadius);
        options.put(NAV_OPTION_DISABLED_PATH, isDisabledPath);
        return getNavigationPath(location, poi, options);
    }

    @Deprecated
    public List<NavigationPath> getNodeToPoiPath(String nodeId, Poi poi, boolean isDisabledPath) {
        Map<String, Object> options = new HashMap<>();
        options.put(NAV_OPTION_DISABLED_PATH, isDisabledPath);
        return getNavigationPath(nodeId, poi, options);
    }

    public List<NavigationPath> getNavigationPath(Object start, Object dest, Map<String, Object> options) {
        // start and dest may be POIs, tenants, locations, nodes or string codes, resolved in
        // computeNavigationPath; failures return null rather than throwing, except for null
        // arguments.
        return computeNavigationPath(start, dest, new NavigationOptions(options));
    }

    public List<NavigationPath> getNodeToNodePath(NodeInPath node1, NodeInPath node2, boolean isDisabledPath) {
        // Returns null when either node is missing or no route is found, an empty list when both
        // are the same node, and otherwise one NavigationPath per drawn segment.
        if (node1 == null || node2 == null) {
            return null;
        }
        try (Realm realm = openRealm()) {
            // Shortcut for same node id
            if (node1.realmGet$id().equals(node2.realmGet$id())) {
                return new ArrayList<>();
            }
            // Create node path to destination
            List<NodeInPath> nodeInPathList = new ArrayList<>();
            List<String> conveyTypeList = new ArrayList<>();
            // The walk aims at the destination's section string and part number; each hop either
            // reaches that section and part or follows a NodeConvey entry keyed by the destination
            // section.
            String destSectionPart = node2.realmGet$section();
            int destPart = node2.realmGet$part();
            // Convey type used to arrive at the current node; empty for the start and for plain
            // hops.
            String conveyType = "";
            // Walk from the start node towards the destination node
            NodeInPath currentNode = node1;
            // Bounds the walk so a cycle in the convey data ends after 1000 steps.
            int searchCount = 0;
            while (true) {
                searchCount++;
                if (currentNode == null) {
                    break;
                }
                // nodeInPathList and conveyTypeList grow in step: entry i of the second is the
                // convey type that led to node i.
                nodeInPathList.add(currentNode);
                conveyTypeList.add(conveyType);
                // Reached the destination
                if (currentNode.realmGet$id().equals(node2.realmGet$id())) {
                    // Destination reached: currentNode stays non-null, which marks success after
                    // the loop.
                    break;
                }
                // Detect possible infinite search
                if (searchCount > 1000) {
                    // Giving up sets currentNode to null, which after the loop means no route.
                    currentNode = null;
                    break;
                }
                // Check if current node and end node has same section and part
                if (currentNode.realmGet$section().equals(destSectionPart) && currentNode.realmGet$part() == destPart) {
                    // Direct routing here
                    long routeCount = realm.where(NodeToNodeRoute.class).in("nodeToNode", new String[]{
                            currentNode.realmGet$id() + "|" + node2.realmGet$id(),
                            node2.realmGet$id() + "|" + currentNode.realmGet$id()
                    }).count();
                    // Same section and part: a stored route in either direction lets the walk jump
                    // straight to the destination; without one the walk ends with no route.
                    if (routeCount == 0) {
                        // No route found
                        currentNode = null;
                        conveyType = "";
                    } else {
                        // Jump to the destination
                        currentNode = node2;
                        conveyType = "";
                    }
                } else {
                    NodeConvey conveyNode = null;
                    // For accessible paths a convey keyed by the destination section plus #D is
                    // preferred, falling back to the plain key when there is none.
                    if (isDisabledPath) {
                        conveyNode = realm.where(NodeConvey.class)
                                .equalTo("node", currentNode.realmGet$id())
                                .equalTo("sectionPart", destSectionPart + "#D")
                                .findFirst();
                    }
                    if (conveyNode == null) {
                        conveyNode = realm.where(NodeConvey.class)
                                .equalTo("node", currentNode.realmGet$id())
                                .equalTo("sectionPart", destSectionPart)
                                .findFirst();
                    }
                    if (conveyNode == null) {
                        currentNode = null;
                        conveyType = "";
                    } else {
                        // A convey links an in-node and an out-node. Standing on the in-node moves
                        // to the out-node and records the conveyor type; standing elsewhere moves
                        // to the in-node with an empty type, from where the next iteration can
                        // take the convey.
                        String rowInNode = conveyNode.realmGet$inNode();
                        String rowOutNode = conveyNode.realmGet$outNode();
                        if (rowInNode.equals(currentNode.realmGet$id())) {
                            currentNode = realm.where(NodeInPath.class)
                                    .equalTo("id", rowOutNode)
                                    .findFirst();
                            conveyType = conveyNode.realmGet$conveyorType();
                        } else {
                            currentNode = realm.where(NodeInPath.class)
                                    .equalTo("id", rowInNode)
                                    .findFirst();
                            conveyType = "";
                        }
                    }
                }
            }
            // Node aggregation for path to destination
            if (currentNode == null) {
                // Dead end or step cap: no path.
                return null;
            }
            // Second phase: groups consecutive nodes into segments. Two neighbours stay in one
            // segment when a stored route joins them in either direction, or when the step between
            // them has type interpart; otherwise the segment ends and a new one starts at the
            // current node.
            List<NavigationPath> navigationPaths = new ArrayList<>();
            List<NodeInPath> batchNodeInPaths = new ArrayList<>();
            List<String> batchConveyTypes = new ArrayList<>();
            List<Double> lnglats = new ArrayList<>();
            Iterator<String> typeIterator = conveyTypeList.iterator();
            for (NodeInPath eachNode : nodeInPathList) {
                if (batchNodeInPaths.size() == 0) {
                    batchNodeInPaths.add(eachNode);
                    // The first node of a segment adds no coordinates yet; its convey type becomes
                    // the segment's type.
                    batchConveyTypes.add(typeIterator.next());
                    continue;
                }
                String type = typeIterator.next();
                NodeInPath lastNode = batchNodeInPaths.get(batchNodeInPaths.size() - 1);
                // Try to build path with specific direction
                NodeToNodeRoute routeNode = realm.where(NodeToNodeRoute.class).equalTo("nodeToNode", lastNode.realmGet$id() + "|" + eachNode.realmGet$id()).findFirst();
                // Reversed lookup
                boolean isReversed = false;
                if (routeNode == null) {
                    // Reverse lookup: the route is stored from the current node back to the last
                    // one, and its points are reversed below.
                    routeNode = realm.where(NodeToNodeRoute.class).equalTo("nodeToNode", eachNode.realmGet$id() + "|" + lastNode.realmGet$id()).findFirst();
                    isReversed = routeNode != null;
                }
                // No route and not interpart: the segment is closed on the last node's zone and
                // level.
                if (routeNode == null && !type.equals("interpart")) {
                    // Make path stop here and start new subPath
                    String[] sections = lastNode.realmGet$section().split("\\|");
                    String zoneCode = sections[0];
                    int level = Integer.parseInt(sections[1]);
                    // Only one item? Add an extra item to make point line
                    if (batchNodeInPaths.size() == 1) {
                        // A one-node segment has no coordinates yet, so the node's own position is
                        // added to give it a point.
                        NodeInPath originalNode = batchNodeInPaths.get(0);
                        lnglats.add(originalNode.realmGet$longitude());
                        lnglats.add(originalNode.realmGet$latitude());
                    }
                    // The fourth argument is false for each segment built here; the type is that
                    // of the segment's first node.
                    navigationPaths.add(new NavigationPath(
                            zoneCode,
                            level,
                            lnglats,
                            false,
                            batchConveyTypes.get(0)
                    ));
                    batchNodeInPaths.clear();
                    lnglats.clear();
                    batchConveyTypes.clear();
                    // New batch
                    batchNodeInPaths.add(eachNode);
                    batchConveyTypes.add(type);
                    continue;
                }
                batchNodeInPaths.add(eachNode);
                batchConveyTypes.add(type);
                List<Double> newPoints;
                // An interpart step with no stored route becomes a straight line from the last
                // node to the current one.
                if (routeNode == null) {
                    newPoints = Arrays.asList(lastNode.realmGet$longitude(), lastNode.realmGet$latitude(), eachNode.realmGet$longitude(), eachNode.realmGet$latitude());
                } else if (isReversed) {
                    // Reverses the point order while keeping each longitude before its latitude.
                    // For six values [a0,a1,b0,b1,c0,c1]: i=0 goes to index 4, i=1 to 5, i=2 to 2,
                    // i=3 to 3, i=4 to 0 and i=5 to 1, giving [c0,c1,b0,b1,a0,a1].
                    newPoints = new ArrayList<>(Collections.nCopies(routeNode.realmGet$lnglats().size(), 0.0));
                    int i = 0;
                    for (Double point : routeNode.realmGet$lnglats()) {
                        if (i % 2 == 0) {
                            newPoints.set(newPoints.size() - i - 2, point);
                        } else {
                            newPoints.set(newPoints.size() - i, point);
                        }
                        i++;
                    }
                } else {
                    // A forward route is used as stored.
                    newPoints = routeNode.realmGet$lnglats();
                }
                // Skip the duplicated joint point
                if (lnglats.size() != 0 && Math.abs(lastNode.realmGet$latitude() - eachNode.realmGet$latitude()) < 0.00000001
                        && Math.abs(lastNode.realmGet$longitude() - eachNode.realmGet$longitude()) < 0.00000001) {
                    // When the segment already has points and the two nodes sit at the same
                    // position within 1e-8 degrees, the first point pair of the new piece is
                    // dropped so the joint is not repeated.
                    newPoints = newPoints.subList(2, newPoints.size());
                }
                lnglats.addAll(newPoints);
            }
            // Build leftover node aggregation
            String[] sections = batchNodeInPaths.get(batchNodeInPaths.size() - 1).realmGet$section().split("\\|");
            // The last open segment is emitted the same way as the segments closed inside the
            // loop.
            String zoneCode = sections[0];
            int level = Integer.parseInt(sections[1]);
            // Only one item? Add an extra item to make point line
            if (batchNodeInPaths.size() == 1) {
                NodeInPath originalNode = batchNodeInPaths.get(0);
                lnglats.add(originalNode.realmGet$longitude());
                lnglats.add(originalNode.realmGet$latitude());
            }
            navigationPaths.add(new NavigationPath(
                    zoneCode,
                    level,
                    lnglats,
                    false,
                    batchConveyTypes.get(0)
            ));
            return navigationPaths;
        }
    }

    List<NavigationPath> computeNavigationPath(Object start, Object dest, NavigationOptions options) {
        // Null endpoints throw; every other failure, including unknown codes and unreachable
        // nodes, is logged and returns null.
        if (start == null) {
            throw new IllegalArgumentException("origin must not be null");
        }
        if (dest == null) {
            throw new IllegalArgumentException("destination must not be null");
        }
        try {
            // The start is resolved first because its node is needed for the destination: its zone
            // decides parent substitution for POIs, and its position picks the nearest node of a
            // destination tenant.
            NodeInPath startNode = resolveEndpoint(start, true, null, options.useParent, options.nodeSearchRadiusMeter, null).path;
            String[] sectionParts = startNode.realmGet$section().split("\\|");
            String zone = sectionParts[0];
            int globalLevel = Integer.parseInt(sectionParts[1]);
            VenueLocation startVenueLocation = new VenueLocation(
                    startNode.realmGet$latitude(),
                    startNode.realmGet$longitude(),
                    globalLevel,
                    zone
            );
            // options.disabledPath selects accessible conveys in getNodeToNodePath.
            return getNodeToNodePath(startNode, resolveEndpoint(dest, false, startNode, options.useParent, options.nodeSearchRadiusMeter, startVenueLocation).path, options.disabledPath);
        } catch (Exception ex) {
            Log.e("DataApi", "Error getNavigationPath: " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    // Resolve a POI code, tenant slug or node id into its model; other supported types pass through
    Object resolveModel(Object input) {
        // Model objects pass through unchanged; a String is tried as POI code, then tenant slug,
        // then node id, and the first match wins, so a string that is both a POI code and a tenant
        // slug resolves to the POI.
        if (input instanceof Poi || input instanceof Tenant || input instanceof VenueLocation || input instanceof NodeInPath) {
            return input;
        }
        if (!(input instanceof String)) {
            // Any other type resolves to null, which resolveEndpoint reports as unknown.
            return null;
        }
        String code = (String) input;
        Realm realm = openRealm();
        try {
            Poi poi = realm.where(Poi.class).equalTo("code", code).findFirst();
            if (poi != null) {
                return realm.copyFromRealm(poi);
            }
            Tenant tenant = realm.where(Tenant.class).equalTo("slug", code).findFirst();
            if (tenant != null) {
                return realm.copyFromRealm(tenant);
            }
            NodeInPath node = realm.where(NodeInPath.class).equalTo("id", code).findFirst();
            if (node == null) {
                return null;
            }
            return realm.copyFromRealm(node);
        } finally {
            realm.close();
        }
    }

    NavigationEndpoint resolveEndpoint(Object input, boolean start, NodeInPath startNode, boolean useParent, double radius, VenueLocation startVenueLocation) throws Exception {
        Object original = resolveModel(input);
        // The description names the kind of endpoint, for example destination POI, for the error
        // messages below.
        String endpointType = describeEndpoint(original, start);
        if (original == null) {
            throw new Exception("Unknown " + (start ? "origin" : "destination"));
        }
        Realm realm = openRealm();
        try {
            if (original instanceof Poi) {
                Poi originalPoi = (Poi) original;
                Poi virtualPoi = originalPoi;
                boolean isParent = false;
                // Parent substitution: a child POI is replaced by its parent when the start lies
                // in another zone. For the start endpoint startNode is null, so actualZone is
                // empty and any POI whose zone code is not empty is replaced by its parent when
                // one is stored.
                if (useParent && originalPoi.getParentId() != null) {
                    String actualZone = "";
                    if (startNode != null && startNode.realmGet$section() != null) {
                        String[] endingSectionParts = startNode.realmGet$section().split("\\|");
                        if (endingSectionParts.length > 0) {
                            actualZone = endingSectionParts[0];
                        }
                    }
                    // Navigate to the parent POI when the start is in another zone
                    if (!actualZone.equals(originalPoi.getZoneCode())) {
                        Poi parentPoi = realm.where(Poi.class).equalTo("code", originalPoi.getParentId()).findFirst();
                        if (parentPoi != null) {
                            virtualPoi = parentPoi;
                            isParent = true;
                        }
                    }
                }
                String nodeId = virtualPoi.getNode();
                // A POI without a node id, or whose id matches no stored node, cannot be routed
                // to.
                if (nodeId == null) {
                    throw new Exception(endpointType + " is not associated with any node");
                }
                NodeInPath node = realm.where(NodeInPath.class).equalTo("id", nodeId).findFirst();
                if (node == null) {
                    throw new Exception(endpointType + " is not associated with any node");
                }
                // The parent POI is managed and is copied before the realm closes; the original
                // was already a detached copy.
                return new NavigationEndpoint(
                        realm.copyFromRealm(node),
                        isParent ? realm.copyFromRealm(virtualPoi) : virtualPoi
                );
            }
            if (original instanceof Tenant) {
                Tenant tenant = (Tenant) original;
                NodeInPath node = null;
                // Without a start location, which is the case for the start endpoint, the tenant's
                // first listed node is used, falling back to its single node field.
                if (startVenueLocation == null) {
                    String nodeId = null;
                    List<String> nodeIdList = tenant.getNodeList();
                    if (nodeIdList != null && nodeIdList.size() > 0) {
                        nodeId = nodeIdList.get(0);
                    }
                    if (nodeId == null && tenant.getNode() != null) {
                        nodeId = tenant.getNode();
                    }
                    if (nodeId == null) {
                        throw new Exception(endpointType + " is not associated with any node");
                    }
                    node = realm.where(NodeInPath.class).equalTo("id", nodeId).findFirst();
                } else {
                    // For a destination, each node of the tenant is a candidate and the one
                    // nearest to the start by GeometryUtil distance with levels is chosen;
                    // candidates whose section lacks a numeric level part are skipped.
                    List<String> nodeGroupIds = new ArrayList<>();
                    if (tenant.getNodeList() != null) {
                        nodeGroupIds.addAll(tenant.getNodeList());
                    }
                    if (tenant.getNode() != null) {
                        nodeGroupIds.add(tenant.getNode());
                    }
                    double distance = 0;
                    for (String candidateId : nodeGroupIds) {
                        NodeInPath nodeWithMaybeLevel = realm.where(NodeInPath.class)
                                .equalTo("id", candidateId)
                                .findFirst();
                        if (nodeWithMaybeLevel == null || nodeWithMaybeLevel.realmGet$section() == null) {
                            continue;
                        }
                        String[] parts = nodeWithMaybeLevel.realmGet$section().split("\\|");
                        if (parts.length < 2) {
                            continue;
                        }
                        int level;
                        try {
                            level = Integer.parseInt(parts[1]);
                        } catch (Exception ex) {
                            continue;
                        }
                        // Find the node closest to the start
                        double dist = GeometryUtil.distance(
                                startVenueLocation.latitude,
                                startVenueLocation.longitude,
                                startVenueLocation.level,
                                nodeWithMaybeLevel.realmGet$latitude(),
                                nodeWithMaybeLevel.realmGet$longitude(),
                                level
                        );
                        // node == null lets the first valid node set the starting distance.
                        if (node == null || dist < distance) {
                            distance = dist;
                            node = nodeWithMaybeLevel;
                        }
                    }
                }
                if (node == null) {
                    throw new Exception(endpointType + " is not associated with any node");
                }
                return new NavigationEndpoint(realm.copyFromRealm(node), original);
            }
            if (original instanceof VenueLocation) {
                VenueLocation location = (VenueLocation) original;
                NodeInPath node = null;
                // radius is the navigation option, 10 m unless set.
                Point startPoint = location.getTurfPoint();
                // Candidates are nodes whose section contains "|level", and the nearest one within
                // radius meters is taken. With none in range, node stays null.
                List<NodeInPath> nodeList = realm.where(NodeInPath.class)
                        .contains("section", "|" + location.level)
                        .findAll();
                double distance = -1;
                for (NodeInPath nodeWithMaybeLevel : nodeList) {
                    double dist = TurfMeasurement.distance(
                            startPoint,
                            Point.fromLngLat(nodeWithMaybeLevel.realmGet$longitude(), nodeWithMaybeLevel.realmGet$latitude()),
                            "meters"
                    );
                    // Nodes farther than radius are skipped; a node at exactly radius still
                    // qualifies.
                    if (radius < dist) {
                        // Outside matching radius
                        continue;
                    }
                    // The first node in range replaces the -1 start value.
                    if (node == null || dist < distance) {
                        distance = dist;
                        node = nodeWithMaybeLevel;
                    }
                }

                return new NavigationEndpoint(realm.copyFromRealm(node), original);
            }
            if (original instanceof NodeInPath) {
                // A NodeInPath is used as given, without checking it against the database.
                return new NavigationEndpoint((NodeInPath) original, original);
            }
        } finally {
            realm.close();
        }
        return null;
    }

    // Builds names such as origin POI or destination node for error messages; a null or other
    // input gives just origin or destination.
    private String describeEndpoint(Object input, boolean start) {
        String description = start ? "origin" : "destination";
        if (input instanceof Poi) {
            description = description + " POI";
        } else if (input instanceof Tenant) {
            description = description + " tenant";
        } else if (input instanceof NodeInPath) {
            description = description + " node";
        } else if (input instanceof VenueLocation) {
            description = description + " location";
        }
        return description;
    }

    // ----------------------------------------------
    // Initialization logic
    // ----------------------------------------------
    private void startUpdate(Info oldInfo) {
        // The worker thread owns the realm and the transaction for the whole update; each database
        // step of the update is posted to it.
        final RealmThread worker = new RealmThread();
        worker.start();
        // start() returns only after the looper exists, and onLooperPrepared opens the realm
        // before queued tasks run, so this task sees a ready realm.
        worker.post(realm -> startUpdateInRealm(worker, oldInfo, realm));
    }

    // Everything the update writes goes into the one transaction begun here, committed in
    // recordTaskFinished or cancelled in handleUpdateFailure.
    private void startUpdateInRealm(final RealmThread worker, final Info oldInfo, Realm realm) {
        // The whole update runs in one transaction on the worker realm
        boolean isStarted = false;
        try {
            // If the transaction cannot begin, the update fails before any request is made.
            realm.beginTransaction();
            isStarted = true;
        } catch (Exception ignored) {
        }
        // Only Info is requested first; its answer in applyInfo decides whether tables are wiped
        // and then starts the remaining APIs.
        if (isStarted) {
            // Trigger first API only
            triggerInfoApi(worker, oldInfo, 0);
        } else {
            failUpdate(oldInfo, worker);
        }
    }

    private void triggerInfoApi(final RealmThread worker, final Info info, final int retryCount) {
        Log.i("DataApi", String.format("Info API: Trigger, retry=%d", retryCount));
        // The response is handed back to the worker thread by onInfoFetched; errors go to
        // onInfoError for retry.
        venueApi.getInfo(venueCode).subscribeOn(Schedulers.io())
                .subscribe(newInfo -> onInfoFetched(worker, info, newInfo), throwable -> onInfoError(retryCount, info, worker, throwable));
    }

    private void retryInfoApi(final RealmThread worker, final Info info, final int retryCount) {
        triggerInfoApi(worker, info, retryCount);
    }

    private void onInfoError(final int retryCount, final Info info, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", "Info API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        // retryCount counts earlier failures. With venueMaxRetry 3 the attempts run with counts 0,
        // 1, 2 and 3, and the fourth failure gives nextRetry 4, which aborts; the other venue APIs
        // use the same scheme.
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Info API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Info API: Retry in %d second", delaySec));
        // The retry is scheduled on an io thread after the random delay; the worker and its open
        // transaction wait meanwhile.
        Schedulers.io().scheduleDirect(() -> retryInfoApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void onInfoFetched(RealmThread worker, Info oldInfo, Info data) throws Exception {
        // Responses arrive on io threads but the realm belongs to the worker, so the work is
        // posted there.
        worker.post(realm -> applyInfo(oldInfo, data, worker, realm));
    }

    private void applyInfo(Info oldInfo, Info data, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            // An update that has already ended ignores the late Info response.
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            // Compare if updated
            String oldVersion = oldInfo == null ? null : oldInfo.getGeodataVersion();
            String newVersion = data.getGeodataVersion();
            String oldDataset = oldInfo == null ? null : oldInfo.getDataset();
            String newDataset = data.getDataset();
            // Data counts as changed when there was no Info, when the geodata version differs, or
            // when exactly one dataset is null or both differ. Versions 5 and 5 with datasets x
            // and x keep the tables; dataset x followed by none wipes them.
            boolean isUpdated = oldInfo == null || !oldVersion.equals(newVersion)
                    || ((oldDataset != null || newDataset != null) && (oldDataset == null || newDataset == null || !oldDataset.equals(newDataset)));
            if (isUpdated) {
                // Remove all tables before storing the new data
                realm.delete(Info.class);
                // Wiping happens inside the open transaction, so if the update fails later the
                // rollback restores the old tables.
                realm.delete(Level.class);
                realm.delete(Section.class);
                realm.delete(Category.class);
                realm.delete(Poi.class);
                realm.delete(NodeInPath.class);
                realm.delete(NodeConvey.class);
                realm.delete(NodeToNodeRoute.class);
                realm.delete(UpdateTracker.class);
                realm.delete(Notification.class);
                realm.delete(Device.class);
                realm.delete(DeviceSlug.class);
                realm.delete(Tenant.class);
                realm.delete(Building.class);
            }
            // Stamping host and venue lets initialize() recognise whose data this is next time.
            data.setBaseHostUrl(baseHostUrl);
            data.setVenueCode(venueCode);
            realm.insertOrUpdate(data);
        }
        // applyInfo runs on the worker thread and every store task is posted to that same thread,
        // so no task can finish until this method returns and totalTaskCount is complete.
        synchronized (stateLock) {
            // Reset counters
            totalTaskCount = 0;
            completedTaskCount = 0;
            completedDeferredCount = 0;
            // Start API calls
            totalTaskCount += triggerGeoJsonApi(worker, oldInfo, 0);
            // Each trigger returns how many tasks it adds to the total, 0 when its API is
            // disabled.
            totalTaskCount += triggerLevelApi(worker, oldInfo, 0);
            // Categories count for several tasks at once; see triggerCategoryApi. With Landmark
            // and Hotel enabled and Notification, Device and Deal disabled, the total is 1+1+6+1+1
            // = 10.
            totalTaskCount += triggerCategoryApi(worker, oldInfo, data.getDataset(), 0);
            totalTaskCount += triggerSectionApi(worker, oldInfo, 0);
            totalTaskCount += triggerPathApi(worker, oldInfo, data.getDataset(), 0);
            totalTaskCount += triggerNotificationsApi(worker, oldInfo, 0);
            totalTaskCount += triggerDeviceListApi(worker, oldInfo, 0);
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_DEVICE").findFirst();
            if (tracker != null) {
                // The device API is considered only after setDevice has stored a code.
                totalTaskCount += triggerDeviceApi(worker, oldInfo, tracker.getValue(), 0);
            }
            totalTaskCount += triggerDealApi(worker, oldInfo, 0);
        }
    }

    // GeoJSON
    private int triggerGeoJsonApi(final RealmThread worker, final Info info, final int retryCount) {
        Log.i("DataApi", String.format("GeoJson API: Trigger, retry=%d", retryCount));
        // The previous GeoJSON timestamp is sent; processGeoJson reads whether the answer carries
        // new data.
        venueApi.getGeoJson(venueCode, customStyle, "all", getLatestAt("GET_GEO_JSON", info)).subscribeOn(Schedulers.io())
                .subscribe(responseBody -> saveGeoJson(info, worker, responseBody), throwable -> onGeoJsonError(retryCount, info, worker, throwable));
        // Counts as one task, finished in storeGeoJson.
        return 1;
    }

    private void retryGeoJsonApi(final RealmThread worker, final Info info, final int retryCount) {
        triggerGeoJsonApi(worker, info, retryCount);
    }

    private void onGeoJsonError(final int retryCount, final Info info, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", "GeoJson API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "GeoJSON API: Reaches maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("GeoJSON API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryGeoJsonApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void saveGeoJson(Info info, RealmThread worker, ResponseBody responseBody) throws Exception {
        // calendar is created with this object and never set again in this class, so the name uses
        // that creation time rather than the current time.
        String fileName = "current_geojson_" + calendar.getTimeInMillis();
        // Opening and closing an output stream leaves an empty file before the content is written.
        new FileOutputStream(new File(dataDir, fileName)).close();
        try {
            writeStreamToFile(responseBody.byteStream(), new File(dataDir, fileName));
            // The saved file is scanned for latest_at; a write or parse error fails the whole
            // update.
            processGeoJson(fileName, info, worker);
        } catch (Exception ex) {
            failUpdate(info, worker);
        }
    }

    private int processGeoJson(String fileName, Info info, RealmThread worker) {
        Log.i("DataApi", "GeoJSON API: Process data");
        Exception err = null;
        // -1 marks that no latest_at field was found.
        long latest = -1L;
        JsonReader reader = null;
        try {
            reader = new JsonReader(new FileReader(new File(dataDir, fileName)));
        } catch (Exception ex) {
            err = ex;
        }
        if (reader != null) {
            try {
                // Only the latest_at field is needed
                reader.beginObject();
                // Only top-level keys are scanned until latest_at is found; other values are
                // skipped without being parsed.
                while (reader.hasNext()) {
                    if (reader.nextName().equals("latest_at")) {
                        latest = reader.nextLong();
                        break;
                    }
                    reader.skipValue();
                }
                // close() may run twice, here and below; an error from the second call is ignored.
                reader.close();
            } catch (Exception ex) {
                err = ex;
            }
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        if (err != null) {
            Log.e("DataApi", "GeoJSON API: Error processing data");
            err.printStackTrace();
            // Recording the file name lets handleUpdateFailure delete this download.
            geoJsonFileName = fileName;
            failUpdate(info, worker);
            return 0;
        }
        final long capturedLatest = latest;
        // Storing is posted to the worker because the tracker rows live in its realm.
        worker.post(realm -> storeGeoJson(capturedLatest, fileName, worker, realm));
        return 1;
    }

    private void storeGeoJson(long latest, String fileName, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            // The update tracker gets the server's latest_at, or the time held by calendar when
            // the field was absent.
            recordUpdateTracker("GET_GEO_JSON", latest, realm);
            KeyValueTracker tracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_GEO_JSON").findFirst();
            // -1 means latest_at was absent, so the file holds new data. oldGeoJsonFileName then
            // names the file to delete after a successful commit: the old file when it is
            // replaced, or the new download when the old one stays valid.
            if (latest == -1L) {
                Log.i("DataApi", "GeoJson API: New file available");
                // The old file is removed after success
                if (tracker != null) {
                    // The previous file name is kept for deletion after commit.
                    oldGeoJsonFileName = tracker.getValue();
                }
                // Also recorded as this update's file, so a later failure deletes it while the
                // rolled-back tracker keeps naming the old file.
                geoJsonFileName = fileName;
                KeyValueTracker newTracker = new KeyValueTracker();
                newTracker.setKey("GET_GEO_JSON");
                newTracker.setValue(fileName);
                realm.insertOrUpdate(newTracker);
            } else {
                // The downloaded file is not needed
                geoJsonFileName = fileName;
                // Both names point at the new download: it is deleted on failure and also after a
                // successful commit, while the tracker keeps its old value.
                oldGeoJsonFileName = fileName;
                Log.i("DataApi", String.format("GeoJson API: Old file (%s) is still valid. No update needed", tracker.getValue()));
            }
            // Finishing here, under stateLock, commits the update if this was the last task.
            finishTask("GET_GEO_JSON", realm, worker);
        }
    }

    // Levels
    private int triggerLevelApi(final RealmThread worker, final Info info, final int retryCount) {
        Log.i("DataApi", String.format("Level API: Trigger, retry=%d", retryCount));
        // The stored timestamp is sent; a response with no latestAt carries full data, one with
        // latestAt keeps the stored levels and only refreshes the timestamp.
        venueApi.getLevels(venueCode, "all", getLatestAt("GET_LEVELS", info)).subscribeOn(Schedulers.io())
                .subscribe(levels -> syncLevels(worker, levels), throwable -> onLevelError(retryCount, info, worker, throwable));
        return 1;
    }

    private void onLevelError(final int retryCount, final Info info, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", "Level API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Level API: Reaches maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Level API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryLevelApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void retryLevelApi(final RealmThread worker, final Info info, int retryCount) {
        triggerLevelApi(worker, info, retryCount);
    }

    private void syncLevels(final RealmThread worker, final Levels levels) throws Exception {
        worker.post(realm -> storeLevels(levels, worker, realm));
    }

    private void storeLevels(Levels levels, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            // null latestAt: all levels are replaced by the response, and the tracker gets
            // calendar's time since -1 is passed.
            if (levels.getLatestAt() == null) {
                // Set timestamp latest, remove old data, save new
                recordUpdateTracker("GET_LEVELS", -1L, realm);
                realm.delete(Level.class);
                realm.insertOrUpdate(levels.getLevels());
            } else {
                // Levels unchanged: only the tracker timestamp moves.
                recordUpdateTracker("GET_LEVELS", levels.getLatestAt(), realm);
            }
            finishTask("GET_LEVELS", realm, worker);
        }
    }

    // Categories
    private int triggerCategoryApi(final RealmThread worker, final Info info, final String dataset, final int retryCount) {
        // Categories, category icons, POIs and POI icons
        int deferredCount = 4;
        // Counted up front: categories, category icons, POIs and POI icons, plus one per enabled
        // tenant API. Those tasks start only after the category response is stored, so they must
        // already be in the total, or the other tasks could reach it first and commit early. With
        // Office and Service enabled the count is 6.
        if (enabledOptionalApis.contains(SDKConfig.OptionalApi.Landmark)) {
            deferredCount++; // Landmark
        }
        if (enabledOptionalApis.contains(SDKConfig.OptionalApi.Office)) {
            deferredCount++; // Office
        }
        if (enabledOptionalApis.contains(SDKConfig.OptionalApi.Hotel)) {
            deferredCount++; // Hotel
        }
        if (enabledOptionalApis.contains(SDKConfig.OptionalApi.Service)) {
            deferredCount++; // Service
        }
        if (enabledOptionalApis.contains(SDKConfig.OptionalApi.Special)) {
            deferredCount++; // Special
        }
        Log.i("DataApi", String.format("Category API: Trigger, retry=%d", retryCount));
        venueApi.getCategories(venueCode, "all", getLatestAt("GET_CATEGORIES", info)).subscribeOn(Schedulers.io())
                .subscribe(categories -> syncCategories(worker, info, dataset, categories), throwable -> onCategoryError(retryCount, info, worker, dataset, throwable));
        // A retry calls this method again and its returned count is discarded, so the total is not
        // raised twice.
        return deferredCount;
    }

    private void retryCategoryApi(final RealmThread worker, final Info info, final String dataset, int retryCount) {
        triggerCategoryApi(worker, info, dataset, retryCount);
    }

    private void syncCategories(final RealmThread worker, final Info info, final String dataset, final Categories data) throws Exception {
        worker.post(realm -> storeCategories(data, worker, info, dataset, realm));
    }

    private void storeCategories(Categories data, final RealmThread worker, final Info info, final String dataset, Realm realm) {
        // Holds managed Category objects from the worker realm, used later on the same thread to
        // link POIs and tenants to stored categories by slug.
        Map<String, Category> categoryMap = new HashMap<>();
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }

            // Compare tracker if updated
            if (data.getLatestAt() == null) {
                // The category tracker is written whether or not data changed.
                recordUpdateTracker("GET_CATEGORIES", -1L, realm);
            } else {
                recordUpdateTracker("GET_CATEGORIES", data.getLatestAt(), realm);
            }
            Categories.Data categoryData = data.getData();
            // Null data means categories are unchanged; the stored ones are used and no icons are
            // downloaded.
            if (categoryData != null) {
                // Prepare icon folder for storing
                categoryIconDirName = "category_icon_" + calendar.getTimeInMillis();
                // A new folder per update keeps the old icons readable until commit.
                File iconFolder = new File(dataDir, categoryIconDirName);
                iconFolder.mkdir();

                // Keep track of category icon folder name
                KeyValueTracker dirTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_CATEGORY_ICONS").findFirst();
                if (dirTracker != null) {
                    // The previous folder name is remembered so recordTaskFinished can delete it
                    // after commit.
                    oldCategoryIconDir = dirTracker.getValue();
                }
                dirTracker = new KeyValueTracker();
                dirTracker.setKey("GET_CATEGORY_ICONS");
                dirTracker.setValue(categoryIconDirName);
                // The tracker points to the new folder inside the transaction, so a rollback
                // restores the old name.
                realm.insertOrUpdate(dirTracker);

                // Process all received categories
                List<Category> categories = new LinkedList<>();
                Map<String, String> iconTodo = new HashMap<>();
                // Reset before counting, since the icon callbacks compare against it.
                categoryIconTotal = 0;
                // Amenity categories come first and occupant categories second; iconTodo is keyed
                // by slug, so a slug in both lists is downloaded once, with the occupant URL.
                if (categoryData.getAmenityCategories() != null) {
                    for (Category category : categoryData.getAmenityCategories()) {
                        category.setType("amenity");
                        categories.add(category);
                        String slug = category.getSlug();
                        String iconUrl = category.getLogoUrl();
                        if (iconUrl != null) {
                            // Categories without a logo URL get no icon and no download.
                            iconTodo.put(slug, iconUrl);
                        }
                    }
                }
                if (categoryData.getOccupantCategories() != null) {
                    for (Category category : categoryData.getOccupantCategories()) {
                        category.setType("occupant");
                        categories.add(category);
                        String slug = category.getSlug();
                        String iconUrl = category.getLogoUrl();
                        if (iconUrl != null) {
                            iconTodo.put(slug, iconUrl);
                        }
                    }
                }
                // The total is fixed before any download starts, so onCategoryIconDone compares
                // against the final value.
                categoryIconTotal = iconTodo.size();
                // No icons: the icon task is finished now, since no download will finish it.
                if (categoryIconTotal == 0) {
                    // Nothing to process
                    finishTask("GET_CATEGORY_ICONS", realm, worker);
                } else {
                    // Download each one in separate connections
                    categoryIconDoneCount.set(0);
                    // Downloads start while the transaction stays open; each ends in
                    // onCategoryIconDone, whether it succeeds or not.
                    for (Map.Entry<String, String> todo : iconTodo.entrySet()) {
                        downloadCategoryIcon(todo.getKey(), todo.getValue(), iconFolder, worker);
                    }
                }
                // Store category records and keep them for linking with POIs and tenants
                for (Category category : realm.copyToRealmOrUpdate(categories)) {
                    // copyToRealmOrUpdate returns managed objects, which the POI and tenant lists
                    // must reference.
                    categoryMap.put(category.getSlug(), category);
                }
            } else {
                // Data is up to date, no icons to download
                finishTask("GET_CATEGORY_ICONS", realm, worker);
                // Populate data from database directly
                for (Category category : realm.where(Category.class).findAll()) {
                    // Stored categories fill the map when nothing changed.
                    categoryMap.put(category.getSlug(), category);
                }
            }
            // The category task itself is finished here, separately from the icon task.
            finishTask("GET_CATEGORIES", realm, worker);
        }
        // These APIs need the category map
        triggerPoiApi(worker, info, dataset, categoryMap, 0);
        // The POI and tenant APIs start only now because they link to the category map; their
        // tasks were counted in advance by triggerCategoryApi, so the values these calls return
        // are ignored.
        triggerLandmarkApi(worker, info, categoryMap, 0);
        triggerOfficeApi(worker, info, categoryMap, 0);
        triggerHotelApi(worker, info, categoryMap, 0);
        triggerServiceApi(worker, info, categoryMap, 0);
        triggerSpecialApi(worker, info, categoryMap, 0);
    }

    private void onCategoryError(final int retryCount, final Info info, final RealmThread worker, final String dataset, Throwable t) throws Exception {
        Log.e("DataApi", "Category API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Category API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Category API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryCategoryApi(worker, info, dataset, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void downloadCategoryIcon(final String slug, final String url, final File folder, final RealmThread worker) {
        Log.i("DataApi", String.format("Category icon: Download slug=%s", slug));
        venueApi.download(url).subscribeOn(Schedulers.io())
                .subscribe(responseBody -> saveCategoryIcon(folder, slug, worker, responseBody), throwable -> onCategoryIconError(slug, worker, throwable));
    }

    private void saveCategoryIcon(File folder, String slug, RealmThread worker, ResponseBody responseBody) throws Exception {
        synchronized (stateLock) {
            // Once the update has ended the icon is neither saved nor counted.
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
            // BitmapFactory returns null for data it cannot decode, which is treated as a failed
            // icon.
            if (bitmap == null) {
                throw new RuntimeException();
            }
            // Scale the shorter side to 64 pixels
            int height;
            int width;
            // The shorter side becomes 64 px and the other keeps the aspect ratio: 128x256 becomes
            // 64x128, and 300x200 becomes 96x64 since 300*(64/200) = 96.
            if (bitmap.getWidth() < bitmap.getHeight()) {
                width = 64;
                height = (int) (bitmap.getHeight() * ((float) 64 / bitmap.getWidth()));
            } else {
                height = 64;
                width = (int) (bitmap.getWidth() * ((float) 64 / bitmap.getHeight()));
            }
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // resolveInFolder rejects a slug that would place the file outside the icon folder.
            try (FileOutputStream output = new FileOutputStream(resolveInFolder(folder, slug))) {
                // PNG is lossless, so the quality value does not change the output.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            onCategoryIconDone(true, worker);
        } catch (Exception ex) {
            Log.e("DataApi", String.format("Category icon: Error downloading slug=%s", slug));
            ex.printStackTrace();
            // Failures are counted as done, so a missing icon does not stop the update from
            // committing.
            onCategoryIconDone(false, worker);
        }
    }

    private void onCategoryIconError(final String slug, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", String.format("Category icon: Error downloading slug=%s", slug));
        t.printStackTrace();
        onCategoryIconDone(false, worker);
    }

    private void onCategoryIconDone(boolean isSuccess, final RealmThread worker) {
        // incrementAndGet lets exactly one completion see the total, so the finishing task is
        // posted once; if the worker has quit by then, the post is dropped.
        if (categoryIconDoneCount.incrementAndGet() == categoryIconTotal) {
            // All icons processed
            worker.post(realm -> finishCategoryIcons(worker, realm));
        }
    }

    private void finishCategoryIcons(RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            finishTask("GET_CATEGORY_ICONS", realm, worker);
        }
    }

    // POIs
    private int triggerPoiApi(final RealmThread worker, final Info info, final String dataset, final Map<String, Category> categoryMap, final int retryCount) {
        Log.i("DataApi", String.format("POI API: Trigger, retry=%d", retryCount));
        // dataset, taken from Info, is passed with the request to select the POI set.
        venueApi.getPois(venueCode, "all", getLatestAt("GET_POIS", info), dataset).subscribeOn(Schedulers.io())
                .subscribe(pois -> syncPois(worker, categoryMap, pois), throwable -> onPoiError(retryCount, info, worker, dataset, categoryMap, throwable));
        return 1;
    }

    private void onPoiError(final int retryCount, final Info info, final RealmThread worker, final String dataset, final Map<String, Category> categoryMap, Throwable t) throws Exception {
        Log.e("DataApi", "POI API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "POI API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("POI API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryPoiApi(worker, info, dataset, categoryMap, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void retryPoiApi(final RealmThread worker, final Info info, final String dataset, final Map<String, Category> categoryMap, final int retryCount) {
        triggerPoiApi(worker, info, dataset, categoryMap, retryCount);
    }

    private void syncPois(final RealmThread worker, final Map<String, Category> categoryMap, final Pois pois) throws Exception {
        worker.post(realm -> storePois(pois, categoryMap, worker, realm));
    }

    private void storePois(Pois data, final Map<String, Category> categoryMap, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }

            // Compare tracker if updated
            if (data.getLatestAt() == null) {
                // Set timestamp latest, remove old data, save new
                recordUpdateTracker("GET_POIS", -1L, realm);
                // null latestAt: all POIs are replaced by the response.
                realm.delete(Poi.class);

                // Prepare category relationship
                for (Poi poi : data.getPoi()) {
                    // Category references in the response are replaced by the stored categories
                    // with the same slug; slugs missing from categoryMap are dropped.
                    RealmList<Category> occupantCategories = new RealmList<>();
                    RealmList<Category> amenityCategories = new RealmList<>();
                    RealmList<Category> rawOccupantCategories = poi.getOccupantCategories();
                    RealmList<Category> rawAmenityCategories = poi.getAmenityCategories();
                    if (rawOccupantCategories != null) {
                        for (Category category : rawOccupantCategories) {
                            String slug = category.getSlug();
                            if (slug != null && categoryMap.containsKey(slug)) {
                                occupantCategories.add(categoryMap.get(slug));
                            }
                        }
                    }
                    if (rawAmenityCategories != null) {
                        for (Category category : rawAmenityCategories) {
                            String slug = category.getSlug();
                            if (slug != null && categoryMap.containsKey(slug)) {
                                amenityCategories.add(categoryMap.get(slug));
                            }
                        }
                    }
                    poi.setOccupantCategories(occupantCategories);
                    poi.setAmenityCategories(amenityCategories);
                }
                // Written after linking, so the relations point at the stored Category rows.
                realm.insertOrUpdate(data.getPoi());

                // Prepare icon folder for storing
                poiIconDirName = "poi_icon_" + calendar.getTimeInMillis();
                // Icons are downloaded only when POI data changed; the folder follows the same
                // new-folder, delete-old-after-commit scheme as category icons.
                File iconFolder = new File(dataDir, poiIconDirName);
                iconFolder.mkdir();

                // Keep track of POI icon folder name
                KeyValueTracker dirTracker = realm.where(KeyValueTracker.class).equalTo("key", "GET_POI_ICONS").findFirst();
                if (dirTracker != null) {
                    oldPoiIconDir = dirTracker.getValue();
                }
                dirTracker = new KeyValueTracker();
                dirTracker.setKey("GET_POI_ICONS");
                dirTracker.setValue(poiIconDirName);
                realm.insertOrUpdate(dirTracker);

                // Collect POI icons to download
                Map<String, String> iconTodo = new HashMap<>();
                // Keyed by POI code, which becomes the file name.
                for (Poi poi : data.getPoi()) {
                    String iconUrl = poi.getMapIconUrl();
                    if (iconUrl != null) {
                        iconTodo.put(poi.getCode(), iconUrl);
                    }
                }
                poiIconTotal = iconTodo.size();
                // No icon URLs: the icon task is finished now.
                if (poiIconTotal == 0) {
                    // Nothing to process
                    finishTask("GET_POI_ICONS", realm, worker);
                } else {
                    // Download each one in separate connections
                    poiIconDoneCount.set(0);
                    for (Map.Entry<String, String> todo : iconTodo.entrySet()) {
                        downloadPoiIcon(todo.getKey(), todo.getValue(), iconFolder, worker);
                    }
                }
            } else {
                // Data is up to date, no icons to download
                recordUpdateTracker("GET_POIS", data.getLatestAt(), realm);
                // Unchanged POIs keep the old icon folder, and the icon task counts as done at
                // once.
                finishTask("GET_POI_ICONS", realm, worker);
            }
            // The POI task is finished after any icon downloads have been started.
            finishTask("GET_POIS", realm, worker);
        }
    }

    private void downloadPoiIcon(final String code, final String url, final File folder, final RealmThread worker) {
        Log.i("DataApi", String.format("POI icon: Download code=%s", code));
        venueApi.download(url).subscribeOn(Schedulers.io())
                .subscribe(responseBody -> savePoiIcon(folder, code, worker, responseBody), throwable -> onPoiIconError(code, worker, throwable));
    }

    private void savePoiIcon(File folder, String code, RealmThread worker, ResponseBody responseBody) throws Exception {
        try {
            synchronized (stateLock) {
                if (dataStatus != DataStatus.UPDATING) {
                    return;
                }
            }
            // POI icons are stored at their decoded size, unlike category icons, which are scaled.
            Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
            if (bitmap == null) {
                throw new RuntimeException();
            }
            try (FileOutputStream output = new FileOutputStream(resolveInFolder(folder, code))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            onPoiIconDone(true, worker);
        } catch (Exception ex) {
            Log.e("DataApi", String.format("POI icon: Error downloading code=%s", code));
            ex.printStackTrace();
            // A failure still counts towards poiIconTotal.
            onPoiIconDone(false, worker);
        }
    }

    private void onPoiIconError(final String code, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", String.format("POI icon: Error downloading code=%s", code));
        t.printStackTrace();
        onPoiIconDone(false, worker);
    }

    private void onPoiIconDone(boolean isSuccess, final RealmThread worker) {
        // Same single-post counting as onCategoryIconDone.
        if (poiIconDoneCount.incrementAndGet() == poiIconTotal) {
            // All icons processed
            worker.post(realm -> finishPoiIcons(worker, realm));
        }
    }

    private void finishPoiIcons(RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            finishTask("GET_POI_ICONS", realm, worker);
        }
    }

    // Tenants
    private void assignOccupantCategories(List<Tenant> tenants, Map<String, Category> categoryMap) {
        for (Tenant tenant : tenants) {
            // Tenants with no category list are left as they are.
            if (tenant.getOccupantCategories() == null) {
                continue;
            }
            RealmList<Category> categories = new RealmList<>();
            for (Category category : tenant.getOccupantCategories()) {
                String slug = category.getSlug();
                // Only categories present in the current update's map are kept.
                if (slug != null && categoryMap.containsKey(slug)) {
                    categories.add(categoryMap.get(slug));
                }
            }
            tenant.setOccupantCategories(categories);
        }
    }

    private int triggerLandmarkApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, final int retryCount) {
        // Disabled: no request and no task, matching triggerCategoryApi, which left it out of the
        // count.
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Landmark)) {
            Log.i("DataApi", "Landmark API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Landmark API: Trigger, retry=%d", retryCount));
        // The third argument is null for landmarks, while offices pass html and services pass
        // text.
        venueApi.getTenants(venueCode, "landmark", null, "all", getLatestAt("GET_LANDMARK", info)).subscribeOn(Schedulers.io())
                .subscribe(tenants -> syncLandmarks(worker, categoryMap, tenants), throwable -> onLandmarkError(retryCount, info, worker, categoryMap, throwable));
        return 1;
    }

    private void retryLandmarkApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, int retryCount) {
        triggerLandmarkApi(worker, info, categoryMap, retryCount);
    }

    private void syncLandmarks(final RealmThread worker, final Map<String, Category> categoryMap, final Tenants tenants) throws Exception {
        worker.post(realm -> storeLandmarks(tenants, categoryMap, worker, realm));
    }

    private void storeLandmarks(Tenants data, final Map<String, Category> categoryMap, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (data.getLatestAt() == null) {
                // Remove all old data and save new data instead
                recordUpdateTracker("GET_LANDMARK", -1L, realm);
                // Only landmark tenants are replaced, so the other tenant types in the table stay.
                realm.where(Tenant.class).equalTo("type", "landmark").findAll().deleteAllFromRealm();
                List<Tenant> tenants = data.getTenants();
                assignOccupantCategories(tenants, categoryMap);
                realm.insertOrUpdate(tenants);
            } else {
                recordUpdateTracker("GET_LANDMARK", data.getLatestAt(), realm);
            }
            finishTask("GET_LANDMARK", realm, worker);
        }
    }

    private void onLandmarkError(final int retryCount, final Info info, final RealmThread worker, final Map<String, Category> categoryMap, Throwable t) throws Exception {
        Log.e("DataApi", "Landmark API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Landmark API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Landmark API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryLandmarkApi(worker, info, categoryMap, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private int triggerOfficeApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Office)) {
            Log.i("DataApi", "Office API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Office API: Trigger, retry=%d", retryCount));
        venueApi.getTenants(venueCode, "office", "html", "all", getLatestAt("GET_OFFICE", info)).subscribeOn(Schedulers.io())
                .subscribe(tenants -> syncOffices(worker, categoryMap, tenants), throwable -> onOfficeError(retryCount, info, worker, categoryMap, throwable));
        return 1;
    }

    private void retryOfficeApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, int retryCount) {
        triggerOfficeApi(worker, info, categoryMap, retryCount);
    }

    private void syncOffices(final RealmThread worker, final Map<String, Category> categoryMap, final Tenants tenants) throws Exception {
        worker.post(realm -> storeOffices(tenants, categoryMap, worker, realm));
    }

    private void storeOffices(Tenants data, final Map<String, Category> categoryMap, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (data.getLatestAt() == null) {
                // Remove all old data and save new data instead
                recordUpdateTracker("GET_OFFICE", -1L, realm);
                realm.where(Tenant.class).equalTo("type", "office").findAll().deleteAllFromRealm();
                // Offices also replace the whole Building table and add the POI buildings from the
                // same response.
                realm.delete(Building.class);
                List<Tenant> tenants = data.getTenants();
                assignOccupantCategories(tenants, categoryMap);
                realm.insertOrUpdate(tenants);
                realm.insertOrUpdate(data.getBuildings());
                realm.insertOrUpdate(data.getPoiBuildings());
            } else {
                recordUpdateTracker("GET_OFFICE", data.getLatestAt(), realm);
            }
            finishTask("GET_OFFICE", realm, worker);
        }
    }

    private void onOfficeError(final int retryCount, final Info info, final RealmThread worker, final Map<String, Category> categoryMap, Throwable t) throws Exception {
        Log.e("DataApi", "Office API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Office API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Office API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryOfficeApi(worker, info, categoryMap, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private int triggerHotelApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Hotel)) {
            Log.i("DataApi", "Hotel API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Hotel API: Trigger, retry=%d", retryCount));
        venueApi.getTenants(venueCode, "hotel", null, "all", getLatestAt("GET_HOTEL", info)).subscribeOn(Schedulers.io())
                .subscribe(tenants -> syncHotels(worker, categoryMap, tenants), throwable -> onHotelError(retryCount, info, worker, categoryMap, throwable));
        return 1;
    }

    private void retryHotelApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, int retryCount) {
        triggerHotelApi(worker, info, categoryMap, retryCount);
    }

    private void syncHotels(final RealmThread worker, final Map<String, Category> categoryMap, final Tenants tenants) throws Exception {
        worker.post(realm -> storeHotels(tenants, categoryMap, worker, realm));
    }

    private void storeHotels(Tenants data, final Map<String, Category> categoryMap, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (data.getLatestAt() == null) {
                // Remove all old data and save new data instead
                recordUpdateTracker("GET_HOTEL", -1L, realm);
                realm.where(Tenant.class).equalTo("type", "hotel").findAll().deleteAllFromRealm();
                List<Tenant> tenants = data.getTenants();
                assignOccupantCategories(tenants, categoryMap);
                realm.insertOrUpdate(tenants);
            } else {
                recordUpdateTracker("GET_HOTEL", data.getLatestAt(), realm);
            }
            finishTask("GET_HOTEL", realm, worker);
        }
    }

    private void onHotelError(final int retryCount, final Info info, final RealmThread worker, final Map<String, Category> categoryMap, Throwable t) throws Exception {
        Log.e("DataApi", "Hotel API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Hotel API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Hotel API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryHotelApi(worker, info, categoryMap, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private int triggerServiceApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Service)) {
            Log.i("DataApi", "Service API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Service API: Trigger, retry=%d", retryCount));
        venueApi.getTenants(venueCode, "service", "text", "all", getLatestAt("GET_SERVICE", info)).subscribeOn(Schedulers.io())
                .subscribe(tenants -> syncServices(worker, categoryMap, tenants), throwable -> onServiceError(retryCount, info, worker, categoryMap, throwable));
        return 1;
    }

    private void retryServiceApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, int retryCount) {
        triggerServiceApi(worker, info, categoryMap, retryCount);
    }

    private void syncServices(final RealmThread worker, final Map<String, Category> categoryMap, final Tenants tenants) throws Exception {
        worker.post(realm -> storeServices(tenants, categoryMap, worker, realm));
    }

    private void storeServices(Tenants data, final Map<String, Category> categoryMap, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (data.getLatestAt() == null) {
                // Remove all old data and save new data instead
                recordUpdateTracker("GET_SERVICE", -1L, realm);
                realm.where(Tenant.class).equalTo("type", "service").findAll().deleteAllFromRealm();
                List<Tenant> tenants = data.getTenants();
                assignOccupantCategories(tenants, categoryMap);
                realm.insertOrUpdate(tenants);
            } else {
                recordUpdateTracker("GET_SERVICE", data.getLatestAt(), realm);
            }
            finishTask("GET_SERVICE", realm, worker);
        }
    }

    private void onServiceError(final int retryCount, final Info info, final RealmThread worker, final Map<String, Category> categoryMap, Throwable t) throws Exception {
        Log.e("DataApi", "Service API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Service API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Service API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryServiceApi(worker, info, categoryMap, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private int triggerSpecialApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Special)) {
            Log.i("DataApi", "Special API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Special API: Trigger, retry=%d", retryCount));
        venueApi.getTenants(venueCode, "special", null, "all", getLatestAt("GET_SPECIAL", info)).subscribeOn(Schedulers.io())
                .subscribe(tenants -> syncSpecials(worker, categoryMap, tenants), throwable -> onSpecialError(retryCount, info, worker, categoryMap, throwable));
        return 1;
    }

    private void retrySpecialApi(final RealmThread worker, final Info info, final Map<String, Category> categoryMap, int retryCount) {
        triggerSpecialApi(worker, info, categoryMap, retryCount);
    }

    private void syncSpecials(final RealmThread worker, final Map<String, Category> categoryMap, final Tenants tenants) throws Exception {
        worker.post(realm -> storeSpecials(tenants, categoryMap, worker, realm));
    }

    private void storeSpecials(Tenants data, final Map<String, Category> categoryMap, final RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (data.getLatestAt() == null) {
                // Remove all old data and save new data instead
                recordUpdateTracker("GET_SPECIAL", -1L, realm);
                realm.where(Tenant.class).equalTo("type", "special").findAll().deleteAllFromRealm();
                List<Tenant> tenants = data.getTenants();
                assignOccupantCategories(tenants, categoryMap);
                realm.insertOrUpdate(tenants);
            } else {
                recordUpdateTracker("GET_SPECIAL", data.getLatestAt(), realm);
            }
            finishTask("GET_SPECIAL", realm, worker);
        }
    }

    private void onSpecialError(final int retryCount, final Info info, final RealmThread worker, final Map<String, Category> categoryMap, Throwable t) throws Exception {
        Log.e("DataApi", "Special API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Special API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Special API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retrySpecialApi(worker, info, categoryMap, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    // Sections
    private int triggerSectionApi(final RealmThread worker, final Info info, final int retryCount) {
        Log.i("DataApi", String.format("Section API: Trigger, retry=%d", retryCount));
        // Sections come as a raw body and are parsed by hand in parseSections.
        venueApi.getSections(venueCode, "all", getLatestAt("GET_SECTIONS", info)).subscribeOn(Schedulers.io())
                .subscribe(responseBody -> handleSectionsResponse(info, worker, responseBody), throwable -> onSectionError(retryCount, info, worker, throwable));
        return 1;
    }

    private void retrySectionApi(final RealmThread worker, final Info info, final int retryCount) {
        triggerSectionApi(worker, info, retryCount);
    }

    private void onSectionError(final int retryCount, final Info info, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", "Section API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Section API: Reaches maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Section API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retrySectionApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void handleSectionsResponse(Info info, RealmThread worker, ResponseBody responseBody) throws Exception {
        parseSections(responseBody, info, worker);
    }

    private void parseSections(ResponseBody responseBody, Info info, RealmThread worker) {
        // Parsing runs on the io thread that delivered the response; only the storing is posted to
        // the worker.
        JsonReader reader = new JsonReader(new InputStreamReader(responseBody.byteStream()));
        List<Section> todo = new LinkedList<>();
        // -1 until a latest_at field is read.
        long latest = -1L;
        Exception err = null;
        try {
            reader.beginObject();
            // Stop once latest_at shows the old data is still valid
            while (latest == -1L && reader.hasNext()) {
                // The loop stops once latest_at has been read, so with latest_at before data the
                // data is never parsed; with data first the sections are parsed but not stored,
                // because latest is then set.
                switch (reader.nextName()) {
                    case "latest_at":
                        latest = reader.nextLong();
                        break;
                    case "data":
                        // Each entry of data becomes one Section; unknown keys are skipped.
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Section section = new Section();
                            reader.beginObject();
                            while (reader.hasNext()) {
                                switch (reader.nextName()) {
                                    case "code":
                                        section.setCode(reader.nextString());
                                        break;
                                    case "zone_code":
                                        section.setZoneCode(reader.nextString());
                                        break;
                                    case "wsen":
                                        // wsen must hold exactly four numbers; any other count
                                        // makes nextDouble or endArray throw, which fails the
                                        // update.
                                        RealmList<Double> wsen = new RealmList<>();
                                        reader.beginArray();
                                        wsen.add(reader.nextDouble());
                                        wsen.add(reader.nextDouble());
                                        wsen.add(reader.nextDouble());
                                        wsen.add(reader.nextDouble());
                                        reader.endArray();
                                        section.setWsen(wsen);
                                        break;
                                    case "category":
                                        section.setCategory(reader.nextString());
                                        break;
                                    case "name":
                                        // Names are translatable objects read by
                                        // parseTranslatable.
                                        section.setName(parseTranslatable(reader));
                                        break;
                                    case "bounding":
                                        Bounding bounding = new Bounding();
                                        reader.beginObject();
                                        while (reader.hasNext()) {
                                            switch (reader.nextName()) {
                                                case "type":
                                                    bounding.setType(reader.nextString());
                                                    break;
                                                case "coordinates":
                                                    // Nested coordinate arrays are flattened: each
                                                    // innermost pair is appended in order, so ring
                                                    // boundaries are not kept.
                                                    RealmList<Double> coordinates = new RealmList<>();
                                                    reader.beginArray();
                                                    while (reader.hasNext()) {
                                                        reader.beginArray();
                                                        while (reader.hasNext()) {
                                                            reader.beginArray();
                                                            coordinates.add(reader.nextDouble());
                                                            coordinates.add(reader.nextDouble());
                                                            reader.endArray();
                                                        }
                                                        reader.endArray();
                                                    }
                                                    bounding.setCoordinates(coordinates);
                                                    reader.endArray();
                                                    break;
                                                default:
                                                    reader.skipValue();
                                                    break;
                                            }
                                        }
                                        reader.endObject();
                                        section.setBounding(bounding);
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            reader.endObject();
                            todo.add(section);
                        }
                        reader.endArray();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
        } catch (Exception ex) {
            err = ex;
        }
        try {
            // Closing may fail after a parse error; that failure is ignored since the parse error
            // is already recorded.
            reader.close();
        } catch (Exception ignored) {
        }
        // A parse error fails the whole update through the worker.
        if (err != null) {
            Log.e("DataApi", "Section API: Error processing data");
            err.printStackTrace();
            failUpdate(info, worker);
        } else {
            if (latest != -1L) {
                Log.i("DataApi", "Section API: Old data is still valid");
            }
            // Store it into database
            final long capturedLatest = latest;
            // Posted even when data is unchanged, so the task is counted and the tracker
            // refreshed.
            worker.post(realm -> storeSections(capturedLatest, todo, worker, realm));
        }
    }

    private void storeSections(long latest, List<Section> sections, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            // latest -1 means the body carried fresh sections, which replace the table.
            recordUpdateTracker("GET_SECTIONS", latest, realm);
            if (latest == -1L) {
                realm.delete(Section.class);
                realm.insertOrUpdate(sections);
            }
            finishTask("GET_SECTIONS", realm, worker);
        }
    }

    // Paths
    private int triggerPathApi(final RealmThread worker, final Info info, final String dataset, final int retryCount) {
        Log.i("DataApi", String.format("Path API: Trigger, retry=%d", retryCount));
        // Path data is parsed by hand in parsePathData because one body carries several node
        // tables.
        venueApi.getPathData(venueCode, "all", getLatestAt("GET_PATH_DATA", info), dataset).subscribeOn(Schedulers.io())
                .subscribe(responseBody -> handlePathResponse(info, worker, responseBody), throwable -> onPathError(retryCount, info, worker, dataset, throwable));
        return 1;
    }

    private void onPathError(final int retryCount, final Info info, final RealmThread worker, final String dataset, Throwable t) throws Exception {
        Log.e("DataApi", "Path API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Path API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Path API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryPathApi(worker, info, dataset, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void retryPathApi(final RealmThread worker, final Info info, final String dataset, final int retryCount) {
        triggerPathApi(worker, info, dataset, retryCount);
    }

    private void handlePathResponse(Info info, RealmThread worker, ResponseBody responseBody) throws Exception {
        parsePathData(responseBody, info, worker);
    }

    private void parsePathData(ResponseBody responseBody, Info info, final RealmThread worker) {
        JsonReader reader = new JsonReader(new InputStreamReader(responseBody.byteStream()));
        long latest = -1L;
        Exception err = null;
        try {
            // Parsing runs on an io thread and each table parser posts its own store tasks as it
            // goes; the finishing task is posted last, and since the handler runs tasks in posting
            // order it runs after them.
            reader.beginObject();
            // Stop once latest_at shows the old data is still valid
            while (latest == -1L && reader.hasNext()) {
                // Same latest_at rule as sections; tables that appear before latest_at may already
                // have been posted for storing.
                switch (reader.nextName()) {
                    case "latest_at":
                        latest = reader.nextLong();
                        break;
                    case "nodeGrid":
                        // nodeGrid is keyed by node id; the parser posts a replacement of the
                        // whole NodeInPath table.
                        parseNodeInPaths(reader, worker);
                        break;
                    case "nodeConveys":
                        parseNodeConveys(reader, worker);
                        break;
                    case "data":
                        // data holds routes keyed by a from|to pair of node ids.
                        parseNodeToNodeRoutes(reader, worker);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
        } catch (Exception ex) {
            err = ex;
        }
        try {
            reader.close();
        } catch (Exception ignored) {
        }
        if (err != null) {
            Log.e("DataApi", "Path API: Error processing data");
            err.printStackTrace();
            failUpdate(info, worker);
        } else {
            if (latest != -1L) {
                Log.i("DataApi", "Path API: Old data is still valid");
            }
            final long capturedLatest = latest;
            // Posted after all table stores, so the path task counts as done only once they have
            // run.
            worker.post(realm -> finishPathData(capturedLatest, worker, realm));
        }
    }

    private void finishPathData(long latest, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            recordUpdateTracker("GET_PATH_DATA", latest, realm);
            finishTask("GET_PATH_DATA", realm, worker);
        }
    }

    private void parseNodeInPaths(JsonReader reader, final RealmThread worker) throws Exception {
        reader.beginObject();
        List<NodeInPath> todo = new LinkedList<>();
        while (reader.hasNext()) {
            NodeInPath item = new NodeInPath();
            // The object key is the node id.
            item.realmSet$id(reader.nextName());
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "anchor":
                        reader.beginArray();
                        // anchor is read as [latitude, longitude], in that order.
                        item.realmSet$latitude(reader.nextDouble());
                        item.realmSet$longitude(reader.nextDouble());
                        reader.endArray();
                        break;
                    case "part":
                        item.realmSet$part(reader.nextInt());
                        break;
                    case "section_id":
                        // section_id is stored as the section string that other methods split as
                        // zone|level.
                        item.realmSet$section(reader.nextString());
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            todo.add(item);
        }
        reader.endObject();
        // The whole list is stored in one task, replacing the table.
        worker.post(realm -> storeNodeInPaths(todo, realm));
    }

    private void storeNodeInPaths(List<NodeInPath> nodeInPaths, Realm realm) {
        synchronized (stateLock) {
            // Store tasks check the status because a failure may already have ended the update.
            if (dataStatus == DataStatus.UPDATING) {
                realm.delete(NodeInPath.class);
                realm.insertOrUpdate(nodeInPaths);
            }
        }
    }

    private void parseNodeConveys(JsonReader reader, RealmThread worker) throws Exception {
        reader.beginObject();
        List<NodeConvey> todo = new LinkedList<>();
        while (reader.hasNext()) {
            // The structure is node id, then section key, then an object with type, out_node and
            // in_node; each inner object yields one NodeConvey.
            String node = reader.nextName();
            reader.beginObject();
            while (reader.hasNext()) {
                NodeConvey item = new NodeConvey();
                item.realmSet$node(node);
                // The section key is matched exactly in getNodeToNodePath, with or without the #D
                // suffix.
                item.realmSet$sectionPart(reader.nextName());
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "type":
                            item.realmSet$conveyorType(reader.nextString());
                            break;
                        case "out_node":
                            item.realmSet$outNode(reader.nextString());
                            break;
                        case "in_node":
                            item.realmSet$inNode(reader.nextString());
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                // A missing or empty type is stored as an empty string, so parsed convey types are
                // not null when path building compares them.
                if (TextUtils.isEmpty(item.realmGet$conveyorType())) {
                    item.realmSet$conveyorType("");
                }
                todo.add(item);
                reader.endObject();
            }
            reader.endObject();
        }
        reader.endObject();
        worker.post(realm -> storeNodeConveys(todo, realm));
    }

    private void storeNodeConveys(List<NodeConvey> nodeConveys, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus == DataStatus.UPDATING) {
                realm.delete(NodeConvey.class);
                realm.insertOrUpdate(nodeConveys);
            }
        }
    }

    private void parseNodeToNodeRoutes(JsonReader reader, final RealmThread worker) throws Exception {
        // The route table is cleared by a task posted before any batch, so the deletion runs
        // before the inserts.
        worker.post(this::clearNodeToNodeRoutes);

        reader.beginObject();
        List<NodeToNodeRoute> todo = new LinkedList<>();
        while (reader.hasNext()) {
            NodeToNodeRoute item = new NodeToNodeRoute();
            // The key is a from|to pair of node ids, which getNodeToNodePath looks up in both
            // orders.
            item.realmSet$nodeToNode(reader.nextName());
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("routes")) {
                    // Each route point is a two-number array, flattened into lnglats in the order
                    // read.
                    item.realmSet$lnglats(new RealmList<>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginArray();
                        item.realmGet$lnglats().add(reader.nextDouble());
                        item.realmGet$lnglats().add(reader.nextDouble());
                        reader.endArray();
                    }
                    reader.endArray();
                    continue;
                }
                reader.skipValue();
            }
            reader.endObject();
            todo.add(item);
            // Store in batches
            if (todo.size() == 1000) {
                // Every 1000 routes a batch is posted and a new list started, so parsed routes do
                // not pile up in memory before storing.
                final List<NodeToNodeRoute> batch = todo;
                worker.post(realm -> storeNodeRouteBatch(batch, realm));
                todo = new LinkedList<>();
            }
        }
        reader.endObject();
        if (todo.size() != 0) {
            final List<NodeToNodeRoute> remaining = todo;
            // The remaining routes, fewer than 1000, go in a final task.
            worker.post(realm -> storeNodeRoutes(remaining, realm));
        }
    }

    private void clearNodeToNodeRoutes(Realm realm) {
        synchronized (stateLock) {
            if (dataStatus == DataStatus.UPDATING) {
                realm.delete(NodeToNodeRoute.class);
            }
        }
    }

    private void storeNodeRouteBatch(List<NodeToNodeRoute> nodeRoutes, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus == DataStatus.UPDATING) {
                realm.insertOrUpdate(nodeRoutes);
            }
        }
    }

    private void storeNodeRoutes(List<NodeToNodeRoute> nodeRoutes, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus == DataStatus.UPDATING) {
                realm.insertOrUpdate(nodeRoutes);
            }
        }
    }

    // Notifications
    private int triggerNotificationsApi(final RealmThread worker, final Info info, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Notification)) {
            Log.i("DataApi", "Notifications API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Notifications API: Trigger, retry=%d", retryCount));
        // Notification data is parsed by hand in parseNotifications.
        venueApi.getNotifications(venueCode, "all", getLatestAt("GET_NOTIFICATION", info)).subscribeOn(Schedulers.io())
                .subscribe(responseBody -> handleNotificationsResponse(info, worker, responseBody), throwable -> onNotificationsError(retryCount, info, worker, throwable));
        return 1;
    }

    private void retryNotificationsApi(final RealmThread worker, final Info info, final int retryCount) {
        triggerNotificationsApi(worker, info, retryCount);
    }

    private void onNotificationsError(final int retryCount, final Info info, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", "Notifications API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Notifications API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Notifications API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryNotificationsApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void handleNotificationsResponse(Info info, RealmThread worker, ResponseBody responseBody) throws Exception {
        parseNotifications(responseBody, info, worker);
    }

    private void parseNotifications(ResponseBody responseBody, Info info, RealmThread worker) {
        JsonReader reader = new JsonReader(new InputStreamReader(responseBody.byteStream()));
        List<Notification> todo = new LinkedList<>();
        long latest = -1L;
        Exception err = null;
        try {
            reader.beginObject();
            // Stop once latest_at shows the old data is still valid
            while (latest == -1L && reader.hasNext()) {
                // Same latest_at rule as sections and path data.
                switch (reader.nextName()) {
                    case "latest_at":
                        latest = reader.nextLong();
                        break;
                    case "data":
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Notification notification = new Notification();
                            reader.beginObject();
                            while (reader.hasNext()) {
                                switch (reader.nextName()) {
                                    case "title":
                                        notification.setTitle(parseTranslatable(reader));
                                        break;
                                    case "content":
                                        notification.setMessage(parseTranslatable(reader));
                                        break;
                                    case "anchor":
                                        // anchor holds two numbers, stored in the order read.
                                        RealmList<Double> anchor = new RealmList<>();
                                        reader.beginArray();
                                        anchor.add(reader.nextDouble());
                                        anchor.add(reader.nextDouble());
                                        reader.endArray();
                                        notification.setAnchor(anchor);
                                        break;
                                    case "coordinates":
                                        RealmList<Double> coordinates = new RealmList<>();
                                        reader.beginArray();
                                        while (reader.hasNext()) {
                                            reader.beginArray();
                                            coordinates.add(reader.nextDouble());
                                            coordinates.add(reader.nextDouble());
                                            reader.endArray();
                                        }
                                        reader.endArray();
                                        notification.setCoordinates(coordinates);
                                        break;
                                    case "level":
                                        notification.setLevel(reader.nextInt());
                                        break;
                                    case "eventType":
                                        notification.setEventType(reader.nextString());
                                        break;
                                    case "related_occupant":
                                        notification.setRelatedOccupant(reader.nextString());
                                        break;
                                    case "crontab_time":
                                        // crontab_time is stored as the string the server sends.
                                        notification.setShowNotificationTime(reader.nextString());
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            reader.endObject();
                            todo.add(notification);
                        }
                        reader.endArray();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
        } catch (Exception ex) {
            err = ex;
        }
        try {
            reader.close();
        } catch (Exception ignored) {
        }
        if (err != null) {
            Log.e("DataApi", "Error processing notification data");
            err.printStackTrace();
            failUpdate(info, worker);
        } else {
            if (latest != -1L) {
                Log.i("DataApi", "Notifications API: Old data is still valid");
            }
            final long capturedLatest = latest;
            worker.post(realm -> storeNotifications(capturedLatest, todo, worker, realm));
        }
    }

    private void storeNotifications(long latest, List<Notification> notifications, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            recordUpdateTracker("GET_NOTIFICATION", latest, realm);
            if (latest == -1L) {
                realm.delete(Notification.class);
                realm.insertOrUpdate(notifications);
            }
            // Counted as a deferred task; only the sum with non-deferred tasks decides the commit.
            recordTaskFinished("GET_NOTIFICATION", realm, worker, true);
        }
    }

    private Translatable parseTranslatable(JsonReader reader) throws IOException {
        Translatable translatable = new Translatable();
        reader.beginObject();
        while (reader.hasNext()) {
            // Only en, zh_cn and zh_tw are kept; other languages are skipped.
            switch (reader.nextName()) {
                case "en":
                    translatable.setEn(reader.nextString());
                    break;
                case "zh_cn":
                    translatable.setZhCn(reader.nextString());
                    break;
                case "zh_tw":
                    translatable.setZhTw(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return translatable;
    }

    // Device list
    private int triggerDeviceListApi(final RealmThread worker, final Info info, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Device)) {
            Log.i("DataApi", "Device List API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Device List API: Trigger, retry=%d", retryCount));
        venueApi.getDeviceList(venueCode, "all", getLatestAt("GET_DEVICE_LIST", info), 1).subscribeOn(Schedulers.io())
                .subscribe(deviceList -> syncDeviceList(worker, deviceList), throwable -> onDeviceListError(retryCount, worker, info, throwable));
        return 1;
    }

    private void retryDeviceListApi(final RealmThread worker, final Info info, final int retryCount) {
        triggerDeviceListApi(worker, info, retryCount);
    }

    private void onDeviceListError(final int retryCount, final RealmThread worker, final Info info, Throwable t) throws Exception {
        Log.e("DataApi", "Device List API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        // The device list does not fail the update: after the last retry it is counted as finished
        // instead.
        if (nextRetry > venueMaxRetry) {
            // The device list is not essential; count it as finished
            Log.e("DataApi", "Device List API: Reaches maximum retry. Abort");
            // Posted so the counting runs on the worker thread with its realm.
            worker.post(realm -> skipDeviceList(worker, realm));
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Device List API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryDeviceListApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void skipDeviceList(RealmThread worker, Realm realm) {
        // Nothing is stored, so any earlier device list stays in the table.
        recordTaskFinished("GET_DEVICE_LIST", realm, worker, true);
    }

    private void syncDeviceList(final RealmThread worker, final DeviceList deviceList) throws Exception {
        worker.post(realm -> storeDeviceList(deviceList, worker, realm));
    }

    private void storeDeviceList(DeviceList deviceList, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            // null latestAt replaces the device slugs; otherwise only the tracker moves.
            if (deviceList.getLatestAt() == null) {
                recordUpdateTracker("GET_DEVICE_LIST", -1L, realm);
                realm.delete(DeviceSlug.class);
                realm.insertOrUpdate(deviceList.getDevices());
            } else {
                recordUpdateTracker("GET_DEVICE_LIST", deviceList.getLatestAt(), realm);
            }
            finishTask("GET_DEVICE_LIST", realm, worker);
        }
    }

    // Device
    private int triggerDeviceApi(final RealmThread worker, final Info info, final String deviceCode, final int retryCount) {
        // The device API also needs the Device option; a stored device code alone does not start
        // it.
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Device)) {
            Log.i("DataApi", "Device API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Device API: Trigger, retry=%d", retryCount));
        venueApi.getDevice(deviceCode, "all", getLatestAt("GET_DEVICE", info)).subscribeOn(Schedulers.io())
                .subscribe(devices -> syncDevices(worker, devices), throwable -> onDeviceError(retryCount, info, worker, deviceCode, throwable));
        return 1;
    }

    private void retryDeviceApi(final RealmThread worker, final Info info, final String deviceCode, final int retryCount) {
        triggerDeviceApi(worker, info, deviceCode, retryCount);
    }

    private void onDeviceError(final int retryCount, final Info info, final RealmThread worker, final String deviceCode, Throwable t) throws Exception {
        Log.e("DataApi", "Device API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Device API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Device API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryDeviceApi(worker, info, deviceCode, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void syncDevices(final RealmThread worker, final Devices devices) throws Exception {
        worker.post(realm -> storeDevices(devices, worker, realm));
    }

    private void storeDevices(Devices devices, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (devices.getLatestAt() == null) {
                recordUpdateTracker("GET_DEVICE", -1L, realm);
                realm.delete(Device.class);
                realm.insertOrUpdate(devices.getDevice());
            } else {
                recordUpdateTracker("GET_DEVICE", devices.getLatestAt(), realm);
            }
            // Counted as deferred, like notifications and deals.
            recordTaskFinished("GET_DEVICE", realm, worker, true);
        }
    }

    // Deals
    private int triggerDealApi(final RealmThread worker, final Info info, final int retryCount) {
        if (!enabledOptionalApis.contains(SDKConfig.OptionalApi.Deal)) {
            Log.i("DataApi", "Deal API: Disabled");
            return 0;
        }
        Log.i("DataApi", String.format("Deal API: Trigger, retry=%d", retryCount));
        venueApi.getDeals(venueCode, "all", getLatestAt("GET_DEAL", info)).subscribeOn(Schedulers.io())
                .subscribe(deals -> syncDeals(worker, deals), throwable -> onDealError(retryCount, info, worker, throwable));
        return 1;
    }

    private void retryDealApi(final RealmThread worker, final Info info, final int retryCount) {
        triggerDealApi(worker, info, retryCount);
    }

    private void onDealError(final int retryCount, final Info info, final RealmThread worker, Throwable t) throws Exception {
        Log.e("DataApi", "Deal API: Cannot trigger");
        t.printStackTrace();
        final int nextRetry = retryCount + 1;
        if (nextRetry > venueMaxRetry) {
            Log.e("DataApi", "Deal API: Reach maximum retry. Abort");
            failUpdate(info, worker);
            return;
        }
        int delaySec = getRetryDelaySec();
        Log.i("DataApi", String.format("Deal API: Retry in %d second", delaySec));
        Schedulers.io().scheduleDirect(() -> retryDealApi(worker, info, nextRetry), delaySec, TimeUnit.SECONDS);
    }

    private void syncDeals(final RealmThread worker, final Deals deals) throws Exception {
        worker.post(realm -> storeDeals(deals, worker, realm));
    }

    private void storeDeals(Deals deals, RealmThread worker, Realm realm) {
        synchronized (stateLock) {
            if (dataStatus != DataStatus.UPDATING) {
                return;
            }
            if (deals.getLatestAt() == null) {
                recordUpdateTracker("GET_DEAL", -1L, realm);
                realm.delete(Deal.class);
                realm.insertOrUpdate(deals.getDealList());
            } else {
                recordUpdateTracker("GET_DEAL", deals.getLatestAt(), realm);
            }
            recordTaskFinished("GET_DEAL", realm, worker, true);
        }
    }

    // ----------------------------------------------
    // Update progress
    // ----------------------------------------------
    private void recordUpdateTracker(String apiCallDescription, long latest, Realm realm) {
        UpdateTracker tracker = new UpdateTracker();
        tracker.setApiCallDescription(apiCallDescription);
        // -1 means the response had no latest_at and carried data; the time held by calendar is
        // stored instead of a server value.
        if (latest == -1L) {
            tracker.setLatestAt(calendar.getTimeInMillis());
        } else {
            tracker.setLatestAt(latest);
        }
        // The version field is always written empty.
        tracker.setVersion("");
        // One tracker row per API description, sent back as the previous timestamp by getLatestAt
        // on the next update.
        realm.insertOrUpdate(tracker);
    }

    private void finishTask(String key, Realm realm, RealmThread worker) {
        recordTaskFinished(key, realm, worker, false);
    }

    // Count a finished task; commits the update once all tasks are done
    private void recordTaskFinished(String key, Realm realm, RealmThread worker, boolean isDeferred) {
        // Deferred and regular finishes are counted separately, but only their sum is compared.
        if (isDeferred) {
            completedDeferredCount++;
        } else {
            completedTaskCount++;
        }
        Log.i("DataApi", String.format("Finish %s %d/%d", key, completedTaskCount + completedDeferredCount, totalTaskCount));
        int finishedCount = completedTaskCount + completedDeferredCount;
        int totalCount = totalTaskCount;
        // The task that brings the sum to the total commits; for example the tenth of ten finishes
        // commits, while the fourth reports onProgress(40).
        if (finishedCount == totalCount) {
            Log.i("DataApi", "Update success");
            // Commit makes all wipes and inserts of this update visible at once; the realm is
            // closed and the worker stops taking tasks.
            realm.commitTransaction();
            realm.close();
            worker.quitSafely();
            dataStatus = DataStatus.READY_UPDATED;
            // Remove obsolete files
            if (oldGeoJsonFileName != null) {
                // Obsolete files are deleted only after commit, when no tracker names them any
                // more.
                deleteFiles(new File(dataDir, oldGeoJsonFileName));
            }
            if (oldCategoryIconDir != null) {
                deleteFiles(new File(dataDir, oldCategoryIconDir));
            }
            if (oldPoiIconDir != null) {
                deleteFiles(new File(dataDir, oldPoiIconDir));
            }
            // Pending analytics are uploaded now regardless of the threshold.
            aggregateReport(true);
            synchronized (updateCallbacks) {
                for (DataUpdateCallback callback : updateCallbacksSnapshot) {
                    callback.onFinished();
                }
            }
        } else {
            // Percentage of finished tasks, truncated: 7 of 12 gives 58.
            int progress = (int) ((double) finishedCount / totalCount * 100.0);
            synchronized (updateCallbacks) {
                for (DataUpdateCallback callback : updateCallbacksSnapshot) {
                    callback.onProgress(progress);
                }
            }
        }
    }

    private void failUpdate(Info info, RealmThread worker) {
        // Failure handling runs on the worker, which owns the realm whose transaction is
        // cancelled; without a worker there is no transaction to cancel.
        if (worker != null) {
            // If the worker is already quitting, the post is dropped and the failure is not
            // handled again.
            worker.post(realm -> failUpdateInRealm(info, worker, realm));
        } else {
            handleUpdateFailure(info, null);
        }
    }

    private void failUpdateInRealm(Info info, RealmThread worker, Realm realm) {
        handleUpdateFailure(info, realm);
        worker.quitSafely();
    }

    private void handleUpdateFailure(Info info, Realm realm) {
        synchronized (stateLock) {
            // A second failure after FAILED returns here; other repeat failures are stopped in
            // failUpdate because the worker quits after the first.
            if (dataStatus == DataStatus.FAILED) {
                return;
            }
            Log.e("DataApi", "Total download failed");
            // Old data is still usable if there was any
            if (info != null) {
                // Data from before the update stays usable, so listeners get onFinished rather
                // than onFailed.
                dataStatus = DataStatus.READY_NOTUPDATED;
            } else {
                dataStatus = DataStatus.FAILED;
            }
            if (realm != null) {
                try {
                    // Rolling back restores the tables wiped in applyInfo and the trackers naming
                    // the old files.
                    realm.cancelTransaction();
                } catch (Exception ex) {
                    // If the rollback fails the stored data is treated as unusable, so the state
                    // falls to FAILED even when old data existed.
                    dataStatus = DataStatus.FAILED;
                    Log.e("DataApi", "Update failed, unable to cancel Realm transaction");
                    ex.printStackTrace();
                } finally {
                    realm.close();
                }
            }
        }
        // Remove files prepared for this update
        if (geoJsonFileName != null) {
            // Files and folders created by this update are removed; the old ones stay tracked
            // after the rollback.
            deleteFiles(new File(dataDir, geoJsonFileName));
        }
        if (categoryIconDirName != null) {
            deleteFiles(new File(dataDir, categoryIconDirName));
        }
        if (poiIconDirName != null) {
            deleteFiles(new File(dataDir, poiIconDirName));
        }
        synchronized (updateCallbacks) {
            // Listeners are notified after stateLock has been released.
            if (dataStatus == DataStatus.READY_NOTUPDATED) {
                for (DataUpdateCallback callback : updateCallbacksSnapshot) {
                    callback.onFinished();
                }
            } else {
                for (DataUpdateCallback callback : updateCallbacksSnapshot) {
                    callback.onFailed();
                }
            }
        }
    }

    // ----------------------------------------------
    // Inner types
    // ----------------------------------------------
    // Thread owning the realm used by a data update
    private class RealmThread extends HandlerThread {
        /**
         * Realm instances are bound to their thread, so this one is opened on the looper thread
         * and used only by tasks posted through post().
         */
        Realm realm;
        Handler handler;
        /**
         * Set by quitSafely; afterwards post() drops new tasks and runTask skips tasks already
         * queued.
         */
        boolean isQuitting = false;

        public RealmThread() {
            super("DataUpdateTransaction");
        }

        private void runTask(RealmTask task) {
            // Tasks that arrive after commit or failure are dropped here.
            if (isQuitting) {
                return;
            }
            task.run(realm);
        }

        public void post(RealmTask task) {
            if (!isQuitting) {
                // Wraps the task so the quitting check happens when it runs, not only when it is
                // posted.
                handler.post(() -> runTask(task));
            }
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // Runs on the new thread before its message loop starts, so the realm exists before
            // the first posted task.
            realm = DataApi.this.openRealm();
        }

        @Override
        public boolean quitSafely() {
            // The flag is set before quitting so tasks still in the queue are skipped.
            isQuitting = true;
            return super.quitSafely();
        }

        @Override
        public void start() {
            super.start();
            // getLooper() waits until the thread's looper exists, so the handler is ready when
            // start() returns and post() can be called at once.
            handler = new Handler(getLooper());
        }
    }

    // Receives either an error with a null list, or a null error with the results.
    public interface NearbyCallback {
        void onFinished(Exception error, List<Nearby> nearbys);
    }

    // Used by setDevice; only onFinished is called after a successful write.
    public interface SingleDataUpdateCallback {
        void onFailed();

        void onFinished();
    }

    // Work run on a RealmThread with that thread's realm.
    private interface RealmTask {
        void run(Realm realm);
    }

    // Parsed navigation options; missing or wrong-typed entries keep the defaults below.
    static class NavigationOptions {
        boolean useParent = true;
        boolean disabledPath = false;
        /**
         * Radius in meters for choosing a node near a VenueLocation endpoint.
         */
        double nodeSearchRadiusMeter = 10.0;
        boolean keepNavigationFromCurrentLocationWhenError = false;

        NavigationOptions(Map<String, Object> options) {
            if (options == null) {
                return;
            }
            Object useParentValue = options.get(NAV_OPTION_USE_PARENT);
            if (useParentValue instanceof Boolean) {
                useParent = (Boolean) useParentValue;
            }
            Object disabledPathValue = options.get(NAV_OPTION_DISABLED_PATH);
            if (disabledPathValue instanceof Boolean) {
                disabledPath = (Boolean) disabledPathValue;
            }
            Object radiusValue = options.get(NAV_OPTION_NODE_SEARCH_RADIUS_METER);
            if (radiusValue instanceof Number) {
                nodeSearchRadiusMeter = ((Number) radiusValue).doubleValue();
                // Fall back to the default radius for invalid values
                if (Double.isNaN(nodeSearchRadiusMeter) || nodeSearchRadiusMeter == Double.NEGATIVE_INFINITY || nodeSearchRadiusMeter == Double.POSITIVE_INFINITY) {
                    // A NaN or infinite radius falls back to 10 m; a negative value is kept, and
                    // then no node can be within range.
                    nodeSearchRadiusMeter = 10.0;
                }
            }
            // Read by a literal key, unlike the other options.
            Object keepValue = options.get("keepNavigationFromCurrentLocationWhenError");
            if (keepValue instanceof Boolean) {
                keepNavigationFromCurrentLocationWhenError = (Boolean) keepValue;
            }
        }
    }

    static class NavigationEndpoint {
        /**
         * Node the path starts or ends at.
         */
        final NodeInPath path;
        /**
         * Resolved model for the endpoint, which is the parent POI when one was substituted.
         */
        final Object target;

        NavigationEndpoint(NodeInPath path, Object target) {
            this.path = path;
            this.target = target;
        }
    }

    // Progress values are whole percentages computed in recordTaskFinished and
    // addDataUpdateCallback.
    public interface DataUpdateCallback {
        void onFailed();

        void onFinished();

        void onProgress(int progress);
    }

    // FIND_ keys select item types by presence alone; the category keys take lists of slugs; the
    // MATCH_ keys take Booleans.
    public enum FindOptions {
        FIND_OCCUPANT,
        FIND_AMENITY,
        FIND_TENANT,
        FIND_DEVICE,
        BLACKLIST_CATEGORY,
        WHITELIST_CATEGORY,
        MATCH_AREA,
        MATCH_LEVEL,
        MATCH_SECTION
    }

    // FIRST_LOADED before any attempt, UPDATING during a download, READY_UPDATED after commit,
    // READY_NOTUPDATED when an update failed but older data remains, and FAILED when no usable
    // data is known.
    public enum DataStatus {
        FIRST_LOADED,
        UPDATING,
        READY_UPDATED,
        READY_NOTUPDATED,
        FAILED
    }
}
