// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// how the location component looks.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    private final boolean accuracyAnimationEnabled;
    private final boolean staleStateEnabled;

    private LocationComponentOptions(Builder builder) {
        accuracyAnimationEnabled = builder.accuracyAnimationEnabled;
        staleStateEnabled = builder.staleStateEnabled;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean accuracyAnimationEnabled = true;
        private boolean staleStateEnabled = true;

        public Builder accuracyAnimationEnabled(boolean enabled) {
            accuracyAnimationEnabled = enabled;
            return this;
        }

        public Builder enableStaleState(boolean enabled) {
            staleStateEnabled = enabled;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
