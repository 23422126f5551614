/*
 * Opens the indoor map through the directory's Map tab, a shop's location row and a map intent,
 * and checks the venue sync, POI selection, levels, navigation and the switch to Google Maps away
 * from the mall. Before each test, location permission is granted and the last known fix is the
 * mall. mapTab finds the fragment; loaded then waits for the venue view and for the listeners set
 * a second later. Only after that do touches and fixes reach the map. arrived runs a timed walk to
 * its end and closes the arrival dialog, so one map can be reused for a second navigation.
 */
package com.zendavel.mallsapp.android.fragments;

import static com.galvetro.sdk.VenueTestBase.fix;
import static com.galvetro.sdk.VenueTestBase.map;
import static com.galvetro.sdk.VenueTestBase.shownAt;
import static com.galvetro.sdk.VenueTestBase.touch;
import static com.galvetro.sdk.VenueTestBase.usersSeen;
import static com.zendavel.mallsapp.android.fragments.directory.DirectoryTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvetro.sdk.CustomMapFragment;
import com.galvetro.sdk.DataApi;
import com.galvetro.sdk.SDK;
import com.galvetro.sdk.data.model.VenueLocation;
import com.google.android.gms.maps.SupportMapFragment;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.dining.DiningDetailsFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryListFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

/** The indoor map as the app reaches it: the directory's Map tab and a shop's location row. */
public class MapFragmentTest extends BrowseTestBase {
    /**
     * P202, P302 and P301 are points that select the POIs with those codes on the ground floor.
     * CORRIDOR lies between them on no shop, and a tap there clears the selection.
     */
    static final LatLng P202 = new LatLng(22.3407, 114.2013), P302 = new LatLng(22.3407, 114.202), P301 = new LatLng(22.3401, 114.2017), CORRIDOR = new LatLng(22.3404, 114.2017);

    /** The user, at the mall, lets the app know where they are. */
    @Before
    public void permitLocation() {
        // The map only reads the device location once this permission has been granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starting at the mall's own coordinates keeps the indoor map in range;
        // outsideTheMallRange... replaces this fix before the app starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, at(Constants.GET_MALL_LATITUDE(), Constants.GET_MALL_LONGITUDE()));
    }

    /** Directory on the bottom bar, then its Map tab. */
    static MapFragment mapTab(MainActivity main) throws InterruptedException {
        bottomBar(main, R.id.nav_directory);
        DirectoryTabViewFragment tabs = shown(main, DirectoryTabViewFragment.class);
        ((ViewPager) tabs.requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        return page(tabs, MapFragment.class);
    }

    static MapFragment directoryMap(MainActivity main) throws InterruptedException {
        return loaded(mapTab(main));
    }

    /** Once the indoor map shows the venue and the app has set its listeners (a second later). */
    static MapFragment loaded(MapFragment map) throws InterruptedException {
        // Ready means the SDK fragment exists, has a view, and its mapView is VISIBLE; a null view
        // means it is still being built.
        waitFor(() -> map.mapFragment != null && map.mapFragment.getView() != null
                && map.mapFragment.getView().findViewById(com.galvetro.sdk.R.id.mapView).getVisibility() == View.VISIBLE);
        // Advancing the main looper 1.1 s runs the listener setup that the map delays by about a
        // second, so later touches are handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return map;
    }

    static String sheet(MapFragment map) {
        // Gives the tapped POI's name while the bottom sheet is VISIBLE and null otherwise, so a
        // hidden sheet fails name checks with null.
        return map.bottomsheetPoi.getVisibility() == View.VISIBLE ? ((TextView) map.requireView().findViewById(R.id.txtPoiName)).getText().toString() : null;
    }

    @Test
    public void theMapTabSyncsTheVenueAndATapSelectsAPoiWithItsSheet() throws Exception {
        MapFragment map = directoryMap(startApp());
        // The map's first load ran the venue sync.
        assertEquals(11, SDK.getInstance().getDataApi().getPois().size());

        // The zero offsets make this a tap in place, not a drag.
        touch(map.mapFragment, P202, 0, 0);
        assertEquals("Sakura Sushi", sheet(map));
        assertEquals("Shop G02", ((TextView) map.requireView().findViewById(R.id.txtPoiAddress)).getText().toString());
        assertEquals("P202", map.mapFragment.getClickedPoi().getCode());
        // Selection is also drawn: the marker image appears on the marker layer at P202, once the
        // map style has updated.
        waitFor(() -> shownAt(map(map.mapFragment), P202, "markers-style-layer").contains("marker-image"));

        // A tap beside the shops clears the selection.
        touch(map.mapFragment, CORRIDOR, 0, 0);
        assertNull(sheet(map));
        assertNull(map.mapFragment.getClickedPoi());
    }

    /** The Map tab opens at the ground floor; the level list shows the first floor at the same place, and a drag east into the wing shows its section at its ground floor. */
    @Test
    public void theMapTabSwitchesLevelsByTheListAndBySection() throws Exception {
        CustomMapFragment fragment = directoryMap(startApp()).mapFragment;
        // The map first opens at level 0, where the full layer at P202 shows P202 itself.
        assertEquals(0, fragment.getLevelInView().intValue());
        assertEquals(List.of("P202"), shownAt(map(fragment), P202, "full-layer"));
        Spinner levels = fragment.requireView().findViewById(com.galvetro.sdk.R.id.spinnerLevel);
        // Entry 0 of the level list is the highest level, here level 1, where the same point shows
        // P101.
        levels.getAdapter().getDropDownView(0, null, levels).performClick();   // the highest level is listed first
        assertEquals(1, fragment.getLevelInView().intValue());
        assertEquals(List.of("P101"), shownAt(map(fragment), P202, "full-layer"));

        levels.getAdapter().getDropDownView(1, null, levels).performClick();
        for (int i = 0; i < 2; i++) {
            LatLng centre = map(fragment).getCameraPosition().target;
            // Each drag starts 0.0003° east of the current camera centre and moves 220 px, so two
            // drags carry the view into the east wing.
            touch(fragment, new LatLng(centre.getLatitude(), centre.getLongitude() + 0.0003), -220, 0);
        }
        // The section in view changes to zone PHA by panning alone, and its level is 0.
        assertEquals("PHA", fragment.getSectionInView().getZoneCode());
        assertEquals(0, fragment.getLevelInView().intValue());
    }

    @Test
    public void navigationsBetweenTappedPoisAreWalkedAndSpokenOneAfterAnother() throws Exception {
        MapFragment map = directoryMap(startApp());
        touch(map.mapFragment, P202, 0, 0);
        tap(map.requireView().findViewById(R.id.btnNavigateFrom));
        touch(map.mapFragment, P302, 0, 0);
        // The 100 ms idle lets the second tap's sheet update to the destination before the name is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Glow Beauty", sheet(map));
        tap(map.requireView().findViewById(R.id.btnNavigateTo));
        waitFor(() -> map.mapFragment.getOngoingNavigationDemonstrationInfo() != null);
        // The POI sheet is hidden once the demonstration walk starts.
        assertNull(sheet(map));

        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Speech only starts after the engine reports SUCCESS, which Robolectric leaves to the
        // test.
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The route is drawn on the auto-navigation layer at the camera target, which follows the
        // walk.
        waitFor(() -> !shownAt(map(map.mapFragment), map(map.mapFragment).getCameraPosition().target, "auto-navigation-layer").isEmpty());
        waitFor(() -> voice.getSpokenTextList().contains("Turn left to your destination."));
        arrived(map, "Glow Beauty");

        // Two other shops, from the same map.
        touch(map.mapFragment, P302, 0, 0);
        // The second route, P302 to P301, starts on the same map after the first arrival dialog
        // has been closed.
        tap(map.requireView().findViewById(R.id.btnNavigateFrom));
        touch(map.mapFragment, P301, 0, 0);
        tap(map.requireView().findViewById(R.id.btnNavigateTo));
        arrived(map, "Gadget Hub");
    }

    /** Waits while the walk runs (its steps are timed); the arrival names the shop, and OK closes it. */
    static void arrived(MapFragment map, String shop) throws InterruptedException {
        waitFor(map.mapFragment::isNavigationOngoing);
        // The walk's steps run on the looper clock, so it is advanced 500 ms at a time until
        // navigation ends, with 30 s of real time as the limit. If the limit is reached, the
        // dialog check below fails.
        long end = System.currentTimeMillis() + 30000;
        while (map.mapFragment.isNavigationOngoing() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The arrival dialog is an androidx AlertDialog, so the framework AlertDialog type cannot
        // be used for this cast.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have arrived at " + shop, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aShopsLocationRowOpensTheMapAtItsPoiAndGuidesThereFromTheFirstFix() throws Exception {
        MainActivity main = startApp();
        bottomBar(main, R.id.nav_directory);
        DirectoryListFragment shops = page(shown(main, DirectoryTabViewFragment.class), DirectoryListFragment.class);
        // The list fills asynchronously, so the row index is taken only after all five shops are
        // present.
        waitFor(() -> names(shops).size() == 5);
        // Row numbers in the shop grid are the shop's index plus one.
        tapRow(shops.requireView().findViewById(R.id.gridView), 1 + names(shops).indexOf("Glow Beauty"));
        DetailsActivity details = (DetailsActivity) opened();
        ViewGroup rows = shown(details, DiningDetailsFragment.class).requireView().findViewById(R.id.stackView);
        waitFor(() -> rows.getChildCount() > 0);
        tap(rows, details.getString(R.string.shop_location));

        MapFragment map = loaded(shown((DetailsActivity) opened(), MapFragment.class));
        // Glow Beauty is the shop at P302, so opening its location selects that POI both in the
        // SDK map and in the app's own field.
        assertEquals("P302", map.mapFragment.getClickedPoi().getCode());
        assertEquals("P302", map.selectedPoi.getCode());
        // Once located, the map guides the user from there to the shop.
        fix(map.mapFragment, P202, "PH-GF");
        waitFor(() -> map.mapFragment.getOngoingNavigationFromCurrentLocationInfo() != null);
    }

    /** The POI number is matched without case, as part of a code; an unknown one selects nothing. */
    @Test
    public void aPoiNumberSelectsTheFirstPoiWhoseCodeHoldsIt() throws Exception {
        // "p30" matches P301 rather than P302, so the first code containing the text wins, in
        // whatever order the POIs are listed.
        MapFragment map = loaded(shown(Robolectric.buildActivity(DetailsActivity.class, DetailsActivity.newMap(RuntimeEnvironment.getApplication(), "p30")).setup().get(), MapFragment.class));
        assertEquals("P301", map.mapFragment.getClickedPoi().getCode());
        // "Level 3" is part of no code, so neither the map nor the fragment selects a POI.
        MapFragment none = loaded(shown(Robolectric.buildActivity(DetailsActivity.class, DetailsActivity.newMap(RuntimeEnvironment.getApplication(), "Level 3")).setup().get(), MapFragment.class));
        assertNull(none.mapFragment.getClickedPoi());
        assertNull(none.selectedPoi);
    }

    @Test
    public void navigationFromMyLocationArrivesAndTheMapsEventsReachTheServer() throws Exception {
        MainActivity main = startApp();
        MapFragment map = directoryMap(main);
        fix(map.mapFragment, P202, "PH-GF");
        touch(map.mapFragment, P302, 0, 0);
        // Navigation from the current location needs a fix first; the one at P202 is given above.
        tap(map.requireView().findViewById(R.id.btnNavigateFromCurLoc));
        waitFor(() -> map.mapFragment.getOngoingNavigationFromCurrentLocationInfo() != null);
        assertNull(sheet(map));
        // Halfway along the corridor the route is worked out again from there.
        fix(map.mapFragment, CORRIDOR, "PH-GF");
        // Rerouting is shown by the first path now starting at the corridor's longitude instead of
        // P202's.
        waitFor(() -> map.mapFragment.getOngoingNavigationFromCurrentLocationInfo() != null
                && map.mapFragment.getOngoingNavigationFromCurrentLocationInfo().navigationPaths.get(0).lnglats[0] == CORRIDOR.getLongitude());
        // Within the arrival radius of the shop: the arrival is shown.
        fix(map.mapFragment, new LatLng(22.34065, 114.20198), "PH-GF");
        waitFor(() -> !map.mapFragment.isNavigationOngoing() && ShadowDialog.getLatestDialog() != null);

        // Leaving the map uploads its events: the fixes show the app's user on the ground floor.
        bottomBar(main, R.id.nav_happening);
        DataApi api = SDK.getInstance().getDataApi();
        // The position check uses level 0 and zone "PH", the same place as the P202 fix on PH-GF
        // given above.
        waitFor(() -> usersSeen(api, new VenueLocation(P202.getLatitude(), P202.getLongitude(), 0, "PH")) == 1);
    }

    @Test
    public void outsideTheMallRangeTheGoogleMapShowsTheMall() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // 1.1 km north of the mall.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(22.3504, 114.2017));
        MainActivity main = startApp();
        MapFragment map = mapTab(main);
        View google = map.requireView().findViewById(R.id.map);
        // Out of range, googleMap is set once the Google map is ready, and it is shown in place of
        // the indoor one.
        waitFor(() -> map.googleMap != null);
        assertEquals(View.VISIBLE, google.getVisibility());
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // A further fix out of range keeps that map.
        Fragment first = map.getChildFragmentManager().findFragmentById(R.id.map);
        moveTo(at(22.3510, 114.2017));
        // A second fix that is still out of range keeps the existing SupportMapFragment instead of
        // creating a new one.
        assertSame(first, map.getChildFragmentManager().findFragmentById(R.id.map));

        // Within 200 m the indoor map comes back; it stays up to 250 m, and goes beyond.
        moveTo(at(22.3420, 114.2017));
        // The Google map is made INVISIBLE, not GONE, once the indoor map returns.
        assertEquals(View.INVISIBLE, google.getVisibility());
        // The returning indoor map is loaded again, and the band checks below run after it.
        loaded(map);
        moveTo(at(22.3425, 114.2017));
        assertEquals(View.INVISIBLE, google.getVisibility());
        moveTo(at(22.3428, 114.2017));
        assertEquals(View.VISIBLE, google.getVisibility());
    }
}
