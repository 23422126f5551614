// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the layer that draws polygons raised in 3D.
package com.mapbox.mapboxsdk.style.layers;

public class FillExtrusionLayer extends Layer {
    public FillExtrusionLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public FillExtrusionLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
