package com.galvetro.sdk;

import static com.galvetro.sdk.CustomMapFragmentTest.shownAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

public class NavigationTest extends VenueTestBase {
    static final LatLng ESCALATOR = new LatLng(22.3404, 114.2019);

    @Test
    public void navigationBetweenTwoPoisIsDrawnAnimatedAndSpoken() throws Exception {
        CustomMapFragment fragment = showMap();
        DataApi api = SDK.getInstance().getDataApi();
        boolean[] started = {false};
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
            }
        });
        fragment.demonstrateNavigation(api.getPoiByCode("P202"), api.getPoiByCode("AM-WC-1"));
        waitFor(() -> started[0]);
        List<NavigationPath> paths = fragment.getOngoingNavigationDemonstrationInfo().navigationPaths;
        assertEquals(0, paths.get(0).level);
        assertEquals(1, paths.get(paths.size() - 1).level);
        assertEquals("escalator", paths.get(paths.size() - 1).usedConveyorType);
        MapboxMap map = map(fragment);
        // The sign to the first floor stands at the escalator.
        assertEquals(1, shownAt(map, ESCALATOR, "navigation-instruction-layer").size());

        fragment.animateAutoNavigation();
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The walker goes along the route, shown where the camera follows it, and each step is spoken.
        waitFor(() -> !shownAt(map, map.getCameraPosition().target, "auto-navigation-layer").isEmpty());
        waitFor(() -> "Turn left to your destination.".equals(voice.getLastSpokenText()));
        assertTrue(voice.getSpokenTextList().contains("Go to 1/F."));
    }
}
