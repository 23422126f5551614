// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a source that holds GeoJSON features (the real mapbox-sdk-geojson types). querySourceFeatures
// applies a filter expression's comparisons and logic (get, has, ==, !=, !, all, any, in) to them.
package com.mapbox.mapboxsdk.style.sources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.gson.GeometryGeoJson;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GeoJsonSource extends Source {
    private List<Feature> features = new ArrayList<>();

    public GeoJsonSource(String id, String geoJson) {
        super(id);
        setGeoJson(geoJson);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public void setGeoJson(Feature feature) {
        features = new ArrayList<>(List.of(feature));
    }

    public void setGeoJson(Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.features();
        features = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Takes a FeatureCollection, a Feature or a Geometry as JSON text. */
    public void setGeoJson(String json) {
        String type = JsonParser.parseString(json).getAsJsonObject().get("type").getAsString();
        if (type.equals("FeatureCollection"))
            setGeoJson(FeatureCollection.fromJson(json));
        else if (type.equals("Feature"))
            setGeoJson(Feature.fromJson(json));
        else
            setGeoJson(GeometryGeoJson.fromJson(json));
    }

    /** The features that pass the filter (all of them when it is null). */
    public List<Feature> querySourceFeatures(Expression filter) {
        // Filters the features this object holds, at once and without a map. The SDK queries the
        // features loaded into tiles, where a feature can repeat across tiles and have its
        // geometry clipped.
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features)
            if (filter == null || isTrue(evaluate(filter.toArray(), feature)))
                found.add(feature);
        return found;
    }

    private static Object evaluate(Object expression, Feature feature) {
        if (!(expression instanceof Object[]))
            return expression;
        Object[] e = (Object[]) expression;
        switch ((String) e[0]) {
            case "literal":
                return e[1];
            case "get":
            case "has": {
                Object object = e.length > 2 ? evaluate(e[2], feature) : feature.properties();
                JsonElement value = object instanceof JsonObject
                        ? ((JsonObject) object).get((String) evaluate(e[1], feature)) : null;
                return e[0].equals("has") ? (Object) (value != null) : toValue(value);
            }
            case "==":
                return same(evaluate(e[1], feature), evaluate(e[2], feature));
            case "!=":
                return !same(evaluate(e[1], feature), evaluate(e[2], feature));
            case "!":
                return !isTrue(evaluate(e[1], feature));
            case "all":
                for (int i = 1; i < e.length; i++)
                    if (!isTrue(evaluate(e[i], feature)))
                        return false;
                return true;
            case "any":
                for (int i = 1; i < e.length; i++)
                    if (isTrue(evaluate(e[i], feature)))
                        return true;
                return false;
            case "in": {
                Object needle = evaluate(e[1], feature), haystack = evaluate(e[2], feature);
                if (haystack instanceof String)
                    return needle != null && ((String) haystack).contains(needle.toString());
                if (haystack instanceof Object[])
                    for (Object item : (Object[]) haystack)
                        if (same(needle, item))
                            return true;
                return false;
            }
            default:
                // Any other operator, such as match, case, < or >, throws here, whereas the SDK
                // evaluates the whole expression language.
                throw new UnsupportedOperationException("The stand-in renderer doesn't filter with " + e[0]);
        }
    }

    /** A property as a filter compares it: JSON objects stay, primitives become String, Double or Boolean. */
    private static Object toValue(JsonElement json) {
        if (json == null || json.isJsonNull())
            return null;
        if (!json.isJsonPrimitive())
            return json;
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        return primitive.isNumber() ? (Object) primitive.getAsDouble()
                : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    private static boolean isTrue(Object value) {
        return Boolean.TRUE.equals(value);
    }
}
