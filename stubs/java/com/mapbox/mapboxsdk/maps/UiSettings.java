// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the map's UI flags. The stand-in MapView draws no logo, attribution or compass; it pans the
// camera on a drag only while scroll gestures are enabled.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private boolean logoEnabled = true, attributionEnabled = true, compassEnabled = true;
    private int compassGravity;
    private boolean tiltGesturesEnabled = true, rotateGesturesEnabled = true, zoomGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setCompassGravity(int gravity) {
        compassGravity = gravity;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
