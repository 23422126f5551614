package com.galvetro.sdk;

import com.galvetro.sdk.data.model.VenueLocation;
import com.mapbox.geojson.FeatureCollection;

import java.util.Map;

/**
 * The features that draw a route: its lines, its instruction symbols, and the first point of
 * each "zone|level" it passes.
 */
class NavigationRoute {

    final FeatureCollection lineFeatures;
    final FeatureCollection instructionFeatures;
    final Map<String, VenueLocation> navigationPoints;

    NavigationRoute(FeatureCollection lineFeatures, FeatureCollection instructionFeatures, Map<String, VenueLocation> navigationPoints) {
        this.lineFeatures = lineFeatures;
        this.instructionFeatures = instructionFeatures;
        this.navigationPoints = navigationPoints;
    }
}
