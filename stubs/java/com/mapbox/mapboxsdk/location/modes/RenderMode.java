// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// how the location component draws the user's position.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int COMPASS = 4;

    private RenderMode() {
    }
}
