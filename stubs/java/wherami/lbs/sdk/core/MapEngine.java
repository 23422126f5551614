/*
 * Stand-in for the positioning SDK's wherami.lbs.sdk.core.MapEngine (a device-side engine that cannot
 * run here): it measures nothing, and passes on to its callbacks, while started, the fixes handed to
 * reportLocation.
 */
package wherami.lbs.sdk.core;

import wherami.lbs.sdk.data.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapEngine {
    private final List<LocationUpdateCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    public interface LocationUpdateCallback {
        void onLocationUpdated(Location location);
    }

    MapEngine() {
    }

    public void initialize() {
    }

    public void attachLocationUpdateCallback(LocationUpdateCallback callback) {
        callbacks.add(callback);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Hands the engine a fix, as its sensors would; it is dropped while the engine is stopped. */
    public void reportLocation(Location location) {
        if (!started) {
            return;
        }
        for (LocationUpdateCallback callback : callbacks) {
            callback.onLocationUpdated(location);
        }
    }
}
