package com.galvetro.sdk;

import com.mapbox.geojson.Point;

import java.util.List;

/**
 * One route line being animated: its sampled points, the next one to show and those shown.
 */
class PendingAction {

    List<Point> points;
    int index;
    List<Point> visible;
}
