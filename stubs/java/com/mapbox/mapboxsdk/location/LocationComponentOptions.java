// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// how the location component looks.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    private LocationComponentOptions() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder accuracyAnimationEnabled(boolean enabled) {
            return this;
        }

        public Builder enableStaleState(boolean enabled) {
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
