/*
 * Checks that the legacy map engine's fixes, in an area's map coordinates, reach EngineCallback
 * listeners as geographic VenueLocations. The test gets the private mapEngine field by reflection
 * and calls reportLocation on it as its sensors would. A fix within its area's boundary must come
 * out scaled and offset by that area's numbers, and one outside it or in an unknown area must be
 * dropped.
 */
package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.galvetro.sdk.data.model.VenueLocation;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wherami.lbs.sdk.core.MapEngine;
import wherami.lbs.sdk.data.Location;

public class LocationEngineTest extends VenueTestBase {

    @Test
    public void legacyFixesAreMappedByTheMatrixOfTheirAreaWithinItsBoundary() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Random mock mode runs the legacy engine, whose fixes are map coordinates of an area.
        LocationEngine engine = SDK.initialize(context, venue().withMockLocationMode(SDKConfig.MockLocationMode.Random).build()).getLocationEngine();
        // Fixes may be added from another thread while the test reads the list.
        List<VenueLocation> fixes = new CopyOnWriteArrayList<>();
        engine.addEngineStatusCallback(new LocationEngine.EngineCallback() {
            @Override
            public void onLocationUpdated(VenueLocation location) {
                fixes.add(location);
            }

            @Override
            public void onInitializationDone(boolean success) {
            }

            @Override
            public void onResetWiFiNeeded() {
            }
        });
        Field field = LocationEngine.class.getDeclaredField("mapEngine");
        field.setAccessible(true);
        // mapEngine is null until the engine sets it up, so the report is repeated on each poll
        // until a fix arrives.
        waitFor(() -> {
            try {
                MapEngine sensors = (MapEngine) field.get(engine);
                if (sensors != null) sensors.reportLocation(new Location("PH-1F", 72, 66.5));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return !fixes.isEmpty();
        });
        VenueLocation fix = fixes.get(0);
        // 72 × 9.71e-06 + 114.201 = 114.20169912, and for latitude 66.5 × 8.99e-06 + 22.3398 =
        // 22.340397835.
        assertEquals(72 * 9.71e-06 + 114.201, fix.longitude, 1e-12);
        assertEquals(66.5 * 8.99e-06 + 22.3398, fix.latitude, 1e-12);
        assertEquals(1, fix.level);
        assertEquals("PH", fix.zone);

        // Outside the area's boundary, or in an unknown area, a fix is dropped.
        Thread.sleep(300);
        // The pause lets late fixes from the repeated reports land before the list is cleared.
        fixes.clear();
        MapEngine sensors = (MapEngine) field.get(engine);
        sensors.reportLocation(new Location("PHA-GF", 70, 20));
        sensors.reportLocation(new Location("XX", 10, 20));
        Thread.sleep(300);
        assertTrue(fixes.isEmpty());
        sensors.reportLocation(new Location("PHA-GF", 10, 20));
        waitFor(() -> !fixes.isEmpty());
        assertEquals("PHA", fixes.get(0).zone);
        // Same factor as for PH, but PHA's own offset: 10 × 9.71e-06 + 114.2026 = 114.2026971.
        assertEquals(10 * 9.71e-06 + 114.2026, fixes.get(0).longitude, 1e-12);
    }
}
