/*
 * Immutable indoor position made of latitude, longitude, level, zone and accuracy. It converts to
 * a Mapbox LatLng or a GeoJSON Point.
 */
package com.galvetro.sdk.data.model;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class VenueLocation {
    public final double latitude;
    public final double longitude;
    public final int level;
    public final String zone;
    /**
     * NaN marks an unknown accuracy. Every comparison with NaN is false, so test it with
     * Float.isNaN.
     */
    public final float accuracy;

    public VenueLocation(double latitude, double longitude, int level, String zone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
        this.zone = zone;
        this.accuracy = Float.NaN;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public Point getTurfPoint() {
        // GeoJSON puts longitude first, so the arguments are swapped relative to the fields.
        return Point.fromLngLat(longitude, latitude);
    }

    public VenueLocation(double latitude, double longitude, int level, String zone, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
        this.zone = zone;
        this.accuracy = accuracy;
    }

    /**
     * Copies all five fields, accuracy included.
     */
    public VenueLocation(VenueLocation location) {
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        this.level = location.level;
        this.zone = location.zone;
        this.accuracy = location.accuracy;
    }

    /**
     * Reads latitude and longitude from the GeoJSON point and leaves accuracy unknown as NaN.
     */
    public VenueLocation(Point point, int level, String zone) {
        this.latitude = point.latitude();
        this.longitude = point.longitude();
        this.level = level;
        this.zone = zone;
        this.accuracy = Float.NaN;
    }
}
