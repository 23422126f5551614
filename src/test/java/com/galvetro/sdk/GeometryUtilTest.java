/*
 * Checks GeometryUtil against TurfMeasurement's ground distance in meters: a vertical allowance
 * per floor, distance from a point to a segment, and distance from a point to a polygon.
 */
package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfMeasurement;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class GeometryUtilTest {

    @Test
    public void eachFloorBetweenTwoPointsAddsThirteenMeters() {
        Point a = Point.fromLngLat(114.0, 22.0), b = Point.fromLngLat(114.001, 22.0);
        double ground = TurfMeasurement.distance(a, b, "meters");
        // Floors 1 to 4 are three floors apart and add 39 m, which is 13 m per floor; the same
        // level adds nothing.
        assertEquals(ground + 39, GeometryUtil.distance(a, 1, b, 4), 1e-6);
        assertEquals(ground, GeometryUtil.distance(114.0, 22.0, 2, 114.001, 22.0, 2), 1e-6);
    }

    @Test
    public void pointToSegmentMeasuresToTheProjectionOrTheNearerEnd() {
        // The segment runs along the equator from longitude 0 to 0.002, so a point above the
        // middle projects onto (0.001, 0) and a point before the start is measured to the start.
        Point start = Point.fromLngLat(0, 0), end = Point.fromLngLat(0.002, 0);
        Point above = Point.fromLngLat(0.001, 0.001), before = Point.fromLngLat(-0.001, 0);
        assertEquals(TurfMeasurement.distance(above, Point.fromLngLat(0.001, 0), "meters"),
                GeometryUtil.distancePointToSegment(above, start, end), 1e-6);
        assertEquals(TurfMeasurement.distance(before, start, "meters"),
                GeometryUtil.distancePointToSegment(before, start, end), 1e-6);
    }

    @Test
    public void polygonDistanceIsZeroInsideAndTheNearestEdgeOutside() {
        Polygon square = Polygon.fromLngLats(Collections.singletonList(Arrays.asList(Point.fromLngLat(0, 0),
                Point.fromLngLat(0.002, 0), Point.fromLngLat(0.002, 0.002), Point.fromLngLat(0, 0.002), Point.fromLngLat(0, 0))));
        // A point inside the square gives exactly 0, which is why the tolerance is 0.
        assertEquals(0, GeometryUtil.minDistanceToPolygon(Point.fromLngLat(0.001, 0.001), square), 0);
        Point outside = Point.fromLngLat(0.001, -0.001);
        // A point below the bottom edge is measured to its projection on that edge, (0.001, 0).
        assertEquals(TurfMeasurement.distance(outside, Point.fromLngLat(0.001, 0), "meters"),
                GeometryUtil.minDistanceToPolygon(outside, square), 1e-6);
    }
}
