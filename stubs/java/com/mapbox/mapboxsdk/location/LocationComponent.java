// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the user's position on the map. Activation adds its layer on top of the style, where the renderer
// would draw the position: its GeoJSON source holds the last forced location while the component is
// enabled.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;

public final class LocationComponent {
    private static final String SOURCE_ID = "mapbox-location-source";
    private static final String LAYER_ID = "mapbox-location-layer";

    private CompassEngine compassEngine;
    private boolean enabled;
    private Location lastLocation;
    private GeoJsonSource source;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        source = new GeoJsonSource(SOURCE_ID, FeatureCollection.fromFeatures(new ArrayList<>()));
        options.style.addSource(source);
        options.style.addLayer(new CircleLayer(LAYER_ID, SOURCE_ID));
    }

    public void setCompassEngine(CompassEngine compassEngine) {
        this.compassEngine = compassEngine;
    }

    public CompassEngine getCompassEngine() {
        return compassEngine;
    }

    public void setRenderMode(int renderMode) {
    }

    public void setLocationEngine(Object locationEngine) {
    }

    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
        show();
    }

    public void forceLocationUpdate(Location location) {
        lastLocation = location;
        show();
    }

    private void show() {
        source.setGeoJson(enabled && lastLocation != null
                ? FeatureCollection.fromFeature(Feature.fromGeometry(
                        Point.fromLngLat(lastLocation.getLongitude(), lastLocation.getLatitude())))
                : FeatureCollection.fromFeatures(new ArrayList<>()));
    }
}
