package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;

public class CustomMapFragmentTest extends VenueTestBase {
    /** A start outside the default zone goes to the default zone's centre; a wing without the level in view keeps the level. */
    @Test
    public void aStartOutsideTheDefaultZoneGoesToItsCentreAndAWingWithoutTheLevelKeepsIt() throws Exception {
        Bundle start = new Bundle();
        start.putDouble("initialCameraLatitude", 22.3404);
        start.putDouble("initialCameraLongitude", 114.2029);
        CustomMapFragment fragment = showMap(start);
        LatLng target = map(fragment).getCameraPosition().target;
        assertEquals(114.2017, target.getLongitude(), 1e-9);
        assertEquals(22.3404, target.getLatitude(), 1e-9);

        fragment.displayMapAtLevel(1);
        for (int i = 0; i < 3; i++) {
            LatLng centre = map(fragment).getCameraPosition().target;
            touch(fragment, new LatLng(centre.getLatitude(), centre.getLongitude() + 0.0003), -220, 0);
        }
        assertEquals("PHA", fragment.getSectionInView().getZoneCode());
        assertEquals(1, fragment.getLevelInView().intValue());
    }
}
