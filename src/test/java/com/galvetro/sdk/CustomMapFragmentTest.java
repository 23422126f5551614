package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;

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

    /** The compass listens to the rotation sensor while the map shows, and no longer once it is gone. */
    @Test
    public void theCompassListensOnlyWhileTheMapShows() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        CustomMapFragment fragment = showMap();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
