// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the source of the compass heading that the location component shows.
package com.mapbox.mapboxsdk.location;

public interface CompassEngine {
    float getLastHeading();
}
