// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a layer property's name and value (a constant or an Expression), which only a renderer would read.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public PropertyValue(String name, T value) {
    }
}
