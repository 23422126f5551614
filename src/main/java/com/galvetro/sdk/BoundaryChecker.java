package com.galvetro.sdk;

import java.util.List;

/**
 * Tells whether a point lies inside a polygon given as a flat list of x, y pairs.
 */
class BoundaryChecker {

    static boolean isWithinBoundary(double x, double y, List<Double> boundary) {
        if (boundary == null || boundary.size() < 6) {
            return false;
        }
        // Ray casting: count the edges that a ray from the point towards +x crosses.
        boolean inside = false;
        int n = boundary.size() / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = boundary.get(2 * i), yi = boundary.get(2 * i + 1);
            double xj = boundary.get(2 * j), yj = boundary.get(2 * j + 1);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
