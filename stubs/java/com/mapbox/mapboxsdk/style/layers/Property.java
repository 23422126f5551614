// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// constant values of layer properties.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {
    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String TEXT_ANCHOR_TOP = "top";
    public static final String ICON_ANCHOR_CENTER = "center";
    public static final String ICON_ANCHOR_BOTTOM = "bottom";

    private Property() {
    }
}
