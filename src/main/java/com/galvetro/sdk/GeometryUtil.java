/*
 * Measures distances in meters between geographic points, with an added cost for floor changes,
 * and from a point to line segments and polygon outlines. Segment projection is computed in plain
 * longitude and latitude space, while every distance it returns comes from Turf's geodesic
 * distance.
 */
package com.galvetro.sdk;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfJoins;
import com.mapbox.turf.TurfMeasurement;

import java.util.List;

public class GeometryUtil {

    public static double distance(double srcLongitude, double srcLatitude, int srcNumFloor, double dstLongitude, double dstLatitude, int dstNumFloor) {
        return distance(Point.fromLngLat(srcLongitude, srcLatitude), srcNumFloor, Point.fromLngLat(dstLongitude, dstLatitude), dstNumFloor);
    }

    /**
     * t is the dot product of point-minus-start with the segment vector, not yet divided by the
     * squared length, so a projection inside the segment lies where 0 < t < segLenSqr.
     */
    public static double distancePointToSegment(Point point, Point segStart, Point segEnd) {

        final double segDx = segEnd.longitude() - segStart.longitude();
        final double segDy = segEnd.latitude() - segStart.latitude();

        final double t = dotProduct(point.longitude() - segStart.longitude(), point.latitude() - segStart.latitude(), segDx, segDy);

        // A zero-length segment gives segDx = segDy = 0 and t = 0, so it lands here and never
        // reaches the division below.
        if (t <= 0.0) {
            return TurfMeasurement.distance(point, segStart, "meters");
        } else {
            final double segLenSqr = dotProduct(segDx, segDy, segDx, segDy);

            if (segLenSqr <= t) {
                return TurfMeasurement.distance(point, segEnd, "meters");
            } else {
                // Example: segment (0,0) to (2,0) and point (1,1) give t = 2 and segLenSqr = 4, so
                // the fraction is 0.5 and the projection is (1,0).
                final Point proj = Point.fromLngLat(segStart.longitude() + (t / segLenSqr * segDx), segStart.latitude() +  (t / segLenSqr * segDy));
                return TurfMeasurement.distance(point, proj, "meters");
            }
        }
    }

    /**
     * Returns 0 when the point lies inside, otherwise the smallest distance to any ring edge,
     * holes included; a polygon with no rings yields positive infinity.
     */
    static double minDistanceToPolygon(Point point, Polygon poly) {

        if (TurfJoins.inside(point, poly))
            return 0;

        double minDistance = Double.POSITIVE_INFINITY;

        // Edges are consecutive point pairs; when a ring repeats its first point at the end, as
        // GeoJSON requires, the closing edge is covered too.
        for (List<Point> ring: poly.coordinates()) {
            Point prevPoint = null;
            for (Point ringPoint: ring) {
                if (null != prevPoint && null != ringPoint)
                    minDistance = Math.min(minDistance, distancePointToSegment(point, prevPoint, ringPoint));
                // A null point resets prevPoint, so neither edge that touches it is measured.
                prevPoint = ringPoint;
            }
        }

        return minDistance;
    }

    private static double dotProduct(double x1, double y1, double x2, double y2) {
        return x1 * x2 + y1 * y2;
    }

    /**
     * Floors add a flat cost on top of the ground distance: floors 2 and 5 add 3 × 13 = 39 meters.
     */
    public static double distance(Point srcPoint, int srcNumFloor, Point dstPoint, int dstNumFloor) {

        // Each floor of difference adds 13 meters
        return TurfMeasurement.distance(srcPoint, dstPoint, "meters") + Math.abs(srcNumFloor - dstNumFloor) * 13;
    }
}
