package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.speech.tts.TextToSpeech;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

public class NavigationTest extends VenueTestBase {
    /**
     * The map place where the instruction layer must render the sign for the floor change.
     */
    static final LatLng ESCALATOR = new LatLng(22.3404, 114.2019);

    @Test
    public void aNavigationToAnotherFloorTakesTheEscalatorWithItsSignAndSpokenStep() throws Exception {
        CustomMapFragment fragment = showMap();
        DataApi api = SDK.getInstance().getDataApi();
        MapboxMap map = map(fragment);
        // One-element arrays let the anonymous callback store results that the test reads
        // afterwards.
        boolean[] started = {false};
        int[] signs = {0};
        fragment.setNavigationDemonstrationCallback(new CustomMapFragment.NavigationDemonstrationCallback() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onStart(Object origin, Object destination) {
                started[0] = true;
                // Counted inside onStart, so the sign must already be rendered when the
                // demonstration starts, not later.
                signs[0] = shownAt(map, ESCALATOR, "navigation-instruction-layer").size();
            }
        });
        fragment.demonstrateNavigation(api.getPoiByCode("P202"), api.getPoiByCode("AM-WC-1"));
        waitFor(() -> started[0]);
        List<NavigationPath> paths = fragment.getOngoingNavigationDemonstrationInfo().navigationPaths;
        assertEquals(0, paths.get(0).level);
        assertEquals(1, paths.get(paths.size() - 1).level);
        assertEquals("escalator", paths.get(paths.size() - 1).usedConveyorType);
        // The sign to the first floor stands at the escalator, in view as the demonstration starts, and the walk says it.
        assertEquals(1, signs[0]);
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow does not finish initialising speech by itself, so calling its listener with
        // SUCCESS lets the fragment's speech go ahead.
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> voice.getSpokenTextList().contains("Go to 1/F."));
    }

    /** The navigation callback's calls, in order. */
    static List<String> record(CustomMapFragment fragment) {
        // Each callback appends one entry in call order, so a progress of 12.6 is recorded as
        // "progress 13".
        List<String> events = new ArrayList<>();
        fragment.setNavigationFromCurrentLocationCallback(new CustomMapFragment.NavigationCallback() {
            @Override
            public void onArrive() {
                events.add("arrive");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }

            @Override
            public void onProgress(double distance, boolean nearDestination, boolean reachable) {
                events.add("progress " + Math.round(distance));
            }

            @Override
            public void onStart(Object destination) {
                events.add("start");
            }
        });
        return events;
    }

    CustomMapFragment showMapWithLocation() throws InterruptedException {
        // Granted before showMap initialises the SDK, so the SDK starts with location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return showMap();
    }

    @Test
    public void aStartWithinTheArrivalRadiusArrivesWithoutARoute() throws Exception {
        CustomMapFragment fragment = showMapWithLocation();
        List<String> events = record(fragment);
        // 8 m from the shop's node, inside the 12 m radius.
        fix(fragment, new LatLng(22.3407, 114.20192), "PH-GF");
        fragment.navigateFromCurrentLocation(SDK.getInstance().getDataApi().getPoiByCode("P302"));
        waitFor(() -> !events.isEmpty());
        // Only an arrival is reported: no start, progress or end comes for a start within the
        // radius.
        assertEquals(List.of("arrive"), events);
        assertFalse(fragment.isNavigationOngoing());
        // That request is done with, so the next one is routed.
        fragment.navigateFromCurrentLocation(SDK.getInstance().getDataApi().getPoiByCode("P202"));
        waitFor(() -> events.contains("start"));
    }
}
