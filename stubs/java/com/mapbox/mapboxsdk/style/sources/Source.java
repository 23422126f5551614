// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a style source, known by its id.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
