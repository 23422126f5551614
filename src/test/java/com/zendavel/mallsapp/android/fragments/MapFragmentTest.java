package com.zendavel.mallsapp.android.fragments;

import static com.galvetro.sdk.CustomMapFragmentTest.shownAt;
import static com.galvetro.sdk.VenueTestBase.fix;
import static com.galvetro.sdk.VenueTestBase.map;
import static com.galvetro.sdk.VenueTestBase.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The indoor map as the app reaches it: the directory's Map tab and a shop's location row. */
public class MapFragmentTest extends BrowseTestBase {
    static final LatLng P202 = new LatLng(22.3407, 114.2013), P302 = new LatLng(22.3407, 114.202), CORRIDOR = new LatLng(22.3404, 114.2017);

    @Before
    public void permitLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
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
        waitFor(() -> map.mapFragment != null && map.mapFragment.getView() != null
                && map.mapFragment.getView().findViewById(com.galvetro.sdk.R.id.mapView).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return map;
    }

    static String sheet(MapFragment map) {
        return map.bottomsheetPoi.getVisibility() == View.VISIBLE ? ((TextView) map.requireView().findViewById(R.id.txtPoiName)).getText().toString() : null;
    }

    @Test
    public void theMapTabSyncsTheVenueAndATapSelectsAPoiWithItsSheet() throws Exception {
        MapFragment map = directoryMap(startApp());
        // The map's first load ran the venue sync.
        assertEquals(11, SDK.getInstance().getDataApi().getPois().size());

        touch(map.mapFragment, P202, 0, 0);
        assertEquals("Sakura Sushi", sheet(map));
        assertEquals("Shop G02", ((TextView) map.requireView().findViewById(R.id.txtPoiAddress)).getText().toString());
        assertEquals("P202", map.mapFragment.getClickedPoi().getCode());
        waitFor(() -> shownAt(map(map.mapFragment), P202, "markers-style-layer").contains("marker-image"));

        // A tap beside the shops clears the selection.
        touch(map.mapFragment, CORRIDOR, 0, 0);
        assertNull(sheet(map));
        assertNull(map.mapFragment.getClickedPoi());
    }

    @Test
    public void navigationBetweenTwoTappedPoisIsWalkedAndSpoken() throws Exception {
        MapFragment map = directoryMap(startApp());
        touch(map.mapFragment, P202, 0, 0);
        tap(map.requireView().findViewById(R.id.btnNavigateFrom));
        touch(map.mapFragment, P302, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Glow Beauty", sheet(map));
        tap(map.requireView().findViewById(R.id.btnNavigateTo));
        waitFor(() -> map.mapFragment.getOngoingNavigationDemonstrationInfo() != null);
        assertNull(sheet(map));

        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> !shownAt(map(map.mapFragment), map(map.mapFragment).getCameraPosition().target, "auto-navigation-layer").isEmpty());
        waitFor(() -> voice.getSpokenTextList().contains("Turn left to your destination."));
    }

    @Test
    public void aShopsLocationRowOpensTheMapAtItsPoiAndGuidesThereFromTheFirstFix() throws Exception {
        MainActivity main = startApp();
        bottomBar(main, R.id.nav_directory);
        RecyclerView shops = shown(main, DirectoryTabViewFragment.class).requireView().findViewById(R.id.gridView);
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 5);
        shops.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        shops.layout(0, 0, 1080, 4000);
        idle();
        click(shops, "Glow Beauty");
        DetailsActivity details = opened(main, DetailsActivity.class);
        ViewGroup rows = shown(details, DiningDetailsFragment.class).requireView().findViewById(R.id.stackView);
        waitFor(() -> rows.getChildCount() > 0);
        tap(rows.getChildAt(0).findViewById(R.id.wrapper));   // the shop's location

        MapFragment map = loaded(shown(opened(details, DetailsActivity.class), MapFragment.class));
        assertEquals("P302", map.mapFragment.getClickedPoi().getCode());
        assertEquals("P302", map.selectedPoi.getCode());
        // Once located, the map guides the user from there to the shop.
        fix(map.mapFragment, P202, "PH-GF");
        waitFor(() -> map.mapFragment.getOngoingNavigationFromCurrentLocationInfo() != null);
    }

    /** The POI number is matched without case, as part of a code; an unknown one selects nothing. */
    @Test
    public void aPoiNumberSelectsTheFirstPoiWhoseCodeHoldsIt() throws Exception {
        MapFragment map = loaded(shown(Robolectric.buildActivity(DetailsActivity.class, DetailsActivity.newMap(RuntimeEnvironment.getApplication(), "p30")).setup().get(), MapFragment.class));
        assertEquals("P301", map.mapFragment.getClickedPoi().getCode());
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
        tap(map.requireView().findViewById(R.id.btnNavigateFromCurLoc));
        waitFor(() -> map.mapFragment.getOngoingNavigationFromCurrentLocationInfo() != null);
        assertNull(sheet(map));
        // Within the arrival radius of the shop: the arrival is shown.
        fix(map.mapFragment, new LatLng(22.34065, 114.20198), "PH-GF");
        waitFor(() -> !map.mapFragment.isNavigationOngoing() && ShadowDialog.getLatestDialog() != null);

        // Leaving the map uploads its events: the fixes show the app's user on the ground floor.
        bottomBar(main, R.id.nav_happening);
        DataApi api = SDK.getInstance().getDataApi();
        waitFor(() -> usersSeen(api, new VenueLocation(P202.getLatitude(), P202.getLongitude(), 0, "PH")) == 1);
    }

    private static int usersSeen(DataApi api, VenueLocation place) {
        int[] users = {-1};
        CountDownLatch done = new CountDownLatch(1);
        api.getNearby(place, "user", (error, nearby) -> {
            users[0] = nearby == null ? -1 : nearby.size();
            done.countDown();
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return users[0];
    }

    /** Constants with the map switched by location, as a build may set it. */
    @Implements(Constants.class)
    public static class MapByLocation {
        @Implementation
        protected static boolean ENABLE_TOGGLE_MAP_BY_LOCATION() {
            return true;
        }
    }

    static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    @Config(shadows = MapByLocation.class)
    public void outsideTheMallRangeTheGoogleMapShowsTheMall() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // 1.1 km north of the mall.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(22.3504, 114.2017));
        MainActivity main = startApp();
        MapFragment map = mapTab(main);
        View google = map.requireView().findViewById(R.id.map);
        waitFor(() -> map.googleMap != null);
        assertEquals(View.VISIBLE, google.getVisibility());
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);

        // Within 200 m the indoor map comes back; it stays up to 250 m, and goes beyond.
        moveTo(locations, at(22.3420, 114.2017));
        assertEquals(View.INVISIBLE, google.getVisibility());
        loaded(map);
        moveTo(locations, at(22.3425, 114.2017));
        assertEquals(View.INVISIBLE, google.getVisibility());
        moveTo(locations, at(22.3428, 114.2017));
        assertEquals(View.VISIBLE, google.getVisibility());
    }

    static void moveTo(LocationManager locations, Location location) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(locations).simulateLocation(location);
        idle();
    }

    /** Clicks the row of the list that shows the text. */
    static void click(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (holds(row, text)) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the view or one within it shows the text, or names it for accessibility (shop logos). */
    static boolean holds(View view, String text) {
        if (view.getContentDescription() != null && view.getContentDescription().toString().startsWith(text + ",")) return true;
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
