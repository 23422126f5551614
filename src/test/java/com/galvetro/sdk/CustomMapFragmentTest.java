package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.galvetro.sdk.data.db.realm.Poi;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CustomMapFragmentTest extends VenueTestBase {
    // P202 (ground floor) and P101 (first floor) stand at the same place.
    static final LatLng P202 = new LatLng(22.3407, 114.2013);

    @Test
    public void fragmentShowsTheMapView() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        CustomMapFragment fragment = new CustomMapFragment(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View map = fragment.getView().findViewById(R.id.mapView);
        assertNotNull(map);
        assertEquals(View.INVISIBLE, map.getVisibility());
    }

    /** The POI codes of the features that a layer shows at a place. */
    public static List<String> shownAt(MapboxMap map, LatLng at, String layer) {
        List<String> codes = new ArrayList<>();
        for (Feature f : map.queryRenderedFeatures(map.getProjection().toScreenLocation(at), layer)) {
            codes.add(f.hasProperty("poi") ? f.getProperty("poi").getAsJsonObject().get("code").getAsString() : f.getStringProperty("image_name"));
        }
        return codes;
    }

    @Test
    public void venueLoadsIntoTheStyleAtTheDefaultLevel() throws Exception {
        CustomMapFragment fragment = showMap();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.mapView).getVisibility());
        for (String layer : new String[]{"levelbase-layer", "full-layer", "nav-line-layer", "markers-style-layer"}) {
            assertNotNull(layer, fragment.getLayer(layer));
        }
        assertEquals(0, fragment.getLevelInView().intValue());
        assertEquals("PH", fragment.getSectionInView().getZoneCode());
        assertEquals(List.of("P202"), shownAt(map(fragment), P202, "full-layer"));
    }

    @Test
    public void levelSpinnerAndCameraMovesChooseTheLevelAndSection() throws Exception {
        CustomMapFragment fragment = showMap();
        Spinner spinner = fragment.getView().findViewById(R.id.spinnerLevel);
        // The highest level is listed first.
        spinner.getAdapter().getDropDownView(0, null, spinner).performClick();
        assertEquals(1, fragment.getLevelInView().intValue());
        assertEquals(List.of("P101"), shownAt(map(fragment), P202, "full-layer"));

        spinner.getAdapter().getDropDownView(1, null, spinner).performClick();
        // Dragged twice east into the wing: its section and its ground floor come into view.
        for (int i = 0; i < 2; i++) {
            LatLng centre = map(fragment).getCameraPosition().target;
            touch(fragment, new LatLng(centre.getLatitude(), centre.getLongitude() + 0.0003), -220, 0);
        }
        assertEquals("PHA", fragment.getSectionInView().getZoneCode());
        assertEquals(0, fragment.getLevelInView().intValue());
    }

    @Test
    public void aTapOrAPoiNumberSelectsThePoiWithAMarker() throws Exception {
        CustomMapFragment fragment = showMap();
        List<String> clicked = new ArrayList<>();
        fragment.setOnPoiClickListener(new CustomMapFragment.OnPoiClickListener() {
            @Override
            public void onPoiClick(Poi poi) {
                clicked.add(poi.getCode());
            }

            @Override
            public void onPoiUnclick() {
                clicked.add(null);
            }
        });
        touch(fragment, P202, 0, 0);
        assertEquals(List.of("P202"), clicked);
        assertEquals("P202", fragment.getClickedPoi().getCode());
        waitFor(() -> shownAt(map(fragment), P202, "markers-style-layer").contains("marker-image"));

        fragment.addMarkerToPoi("P301");
        assertEquals("P301", fragment.getClickedPoi().getCode());
        LatLng p301 = fragment.getClickedPoi().getLatLng();
        waitFor(() -> Math.abs(map(fragment).getCameraPosition().target.getLongitude() - p301.getLongitude()) < 1e-9);
        assertEquals(List.of("marker-image"), shownAt(map(fragment), p301, "markers-style-layer"));
        assertTrue(shownAt(map(fragment), P202, "markers-style-layer").isEmpty());

        fragment.removeCurrentPoiMarker();
        assertEquals(java.util.Arrays.asList("P202", "P301", null), clicked);
        assertNull(fragment.getClickedPoi());
    }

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
