// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a style's sources and layers (in drawing order, bottom first); its images only a renderer would
// draw. The base style that the URI names isn't fetched: a style starts empty.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    boolean fullyLoaded;

    Style() {
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    // sources

    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public boolean removeSource(String id) {
        return sources.remove(id) != null;
    }

    // layers

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        int index = indexOf(id);
        return index < 0 ? null : layers.get(index);
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) {
        return (T) getLayer(id);
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    /** Adds the layer just below the named one, or on top when there is none. */
    public void addLayerBelow(Layer layer, String below) {
        int index = indexOf(below);
        layers.add(index < 0 ? layers.size() : index, layer);
    }

    /** Adds the layer just above the named one, or on top when there is none. */
    public void addLayerAbove(Layer layer, String above) {
        int index = indexOf(above);
        layers.add(index < 0 ? layers.size() : index + 1, layer);
    }

    public boolean removeLayer(String id) {
        int index = indexOf(id);
        if (index >= 0)
            layers.remove(index);
        return index >= 0;
    }

    private int indexOf(String layerId) {
        for (int i = 0; i < layers.size(); i++)
            if (layers.get(i).getId().equals(layerId))
                return i;
        return -1;
    }

    // images

    public void addImage(String name, Bitmap image) {
    }

    public void addImage(String name, Drawable image) {
    }

    public void removeImage(String name) {
    }

    public static class Builder {
        public Builder fromUri(String uri) {
            return this;
        }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
