// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a layer property's name and value (a constant or an Expression).
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
