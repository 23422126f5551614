package com.galvetro.sdk;

import com.galvetro.sdk.data.model.VenueLocation;

import java.util.List;

/**
 * A snapshot of the ongoing navigation, as CustomMapFragment reports it.
 */
public class NavigationInfo {

    /** Null when navigating from the current location */
    public Object origin;
    public Object destination;
    public List<NavigationPath> navigationPaths;
    public double distanceToDestination;
    /** Null in a demonstration */
    public VenueLocation latestUserLocation;
}
