// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the map's UI flags. The stand-in MapView draws no logo, attribution or compass; it pans the
// camera on a drag only while scroll gestures are enabled, and keeps no other flag.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;

    public void setLogoEnabled(boolean enabled) {
    }

    public void setAttributionEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setCompassGravity(int gravity) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
