// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// what the location component is activated with: the style it draws on. The location engine is
// Object here, as the stand-in has no Mapbox location engine type.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    final Style style;

    private LocationComponentActivationOptions(Builder builder) {
        style = builder.style;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(style);
    }

    public static final class Builder {
        private final Style style;

        private Builder(Style style) {
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            return this;
        }

        public Builder locationEngine(Object locationEngine) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(this);
        }
    }
}
