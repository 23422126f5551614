/*
 * Stand-in for the positioning engine's locationengine.core.internal.impl.VenueDataPositioningEngine
 * (a device-side engine that cannot run here): it measures nothing, and passes on to its listener,
 * while started, the fixes handed to reportLocation.
 */
package locationengine.core.internal.impl;

import android.content.Context;

import com.galvetro.sdk.corelocation.PositioningEngine;
import com.galvetro.sdk.corelocation.PositioningListener;
import com.galvetro.sdk.corelocation.VenueAwareLocation;

public class VenueDataPositioningEngine implements PositioningEngine {
    private volatile PositioningListener listener;
    private volatile boolean started;

    public VenueDataPositioningEngine(VenueData venueData, Context context) {
    }

    @Override
    public void setPositioningListener(PositioningListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    /** Hands the engine a fix, as its sensors would; it is dropped while the engine is stopped. */
    public void reportLocation(VenueAwareLocation location) {
        PositioningListener current = listener;
        if (started && current != null) {
            current.onLocationUpdated(location);
        }
    }
}
