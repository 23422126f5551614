/*
 * Exercises the main screen's navigation with Robolectric by launching the app through startApp
 * against the test server's seeded data, then tapping drawer rows and bottom-bar items and
 * checking which fragment class fills the content container or which activity intent was started.
 * The drawer helper turns a group and child index into the list's flat row and taps it, and
 * shownIn drains the main looper before reading the container, so every check sees committed
 * transactions. One test rewrites seed system params before startApp, because the app reads them
 * at launch. Other tests check the drawer title arrays' order, toolbar icon brightness and drawer
 * sign-out.
 */
package com.zendavel.mallsapp.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.ChatFragment;
import com.zendavel.mallsapp.android.fragments.dining.DiningListFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoASFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoAboutMallFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoAboutMallFragmentWithBottomBar;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoPPFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoServiceFacilitiesFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoTandCFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoTransportationsFragment;
import com.zendavel.mallsapp.android.fragments.movie.CinemaAnnouncementFragment;
import com.zendavel.mallsapp.android.fragments.movie.MovieListFragment;
import com.zendavel.mallsapp.android.fragments.myfavourite.MyFavouriteTabViewFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.fragments.parking.ParkingListFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsFeedbackFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The drawer and the bottom bar, and signing out. */
public class BaseMainActivityTest extends AppTestBase {

    private static Fragment shownIn(MainActivity main) {
        // Fragment transactions from a tap are posted to the main looper, so without draining it
        // the container would still hold the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Taps a drawer row (a group, or a child when child >= 0, its group opened first) and returns what the content shows. */
    private static Fragment drawer(MainActivity main, int group, int child) {
        ExpandableListView menu = main.navigationmenu;
        // A collapsed group's children have no row in the flat list, so the group is tapped first
        // by recursing with child -1; the expanded check avoids tapping an open group, which would
        // collapse it again.
        if (child >= 0 && !menu.isGroupExpanded(group)) drawer(main, group, -1);
        // Packed positions name a group or a group and child, and getFlatListPosition maps them to
        // the visible row index, which shifts with every expanded group above; that index is what
        // performItemClick expects.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
        // The tap goes through the list's own click handling with no row view and id 0.
        menu.performItemClick(null, menu.getFlatListPosition(packed), 0);
        return shownIn(main);
    }

    private static void assertShows(Class<?> screen, Fragment shown) {
        // Exact class equality, so a subclass or sibling of the expected screen fails the check.
        assertEquals(screen, shown.getClass());
    }

    private String nextStarted(MainActivity main) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start; with nothing started it returns null and the line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Joining class name and the "type" extra lets one assertion check both the target
        // activity and which screen it should open.
        return next.getComponent().getClassName() + ":" + next.getStringExtra("type");
    }

    /** The seed's mall has the chatbot off and the cinema on. */
    @Test
    public void drawerAndBottomBarOpenEachScreen() throws Exception {
        MainActivity main = startApp();
        assertShows(HappeningsListFragment.class, shownIn(main));
        // Eleven groups because the seed has the chatbot off; the chatbot test sees twelve.
        assertEquals(11, main.navigationmenu.getExpandableListAdapter().getGroupCount());
        assertShows(DirectoryTabViewFragment.class, drawer(main, 1, -1));
        assertEquals(R.id.nav_directory, main.bottomNavigation.getSelectedItemId());
        assertShows(DiningListFragment.class, drawer(main, 2, -1));
        assertShows(MovieListFragment.class, drawer(main, 3, -1));
        assertShows(ParkingListFragment.class, drawer(main, 4, -1));
        // The returned fragment is ignored here, since this row starts the sign-in activity
        // instead of swapping the content.
        drawer(main, 5, -1);   // VIC while logged out: sign in first
        assertEquals(DetailsActivity.class.getName() + ":member_sign_in", nextStarted(main));
        assertShows(OfferCouponTabViewFragment.class, drawer(main, 6, -1));
        assertShows(MyFavouriteTabViewFragment.class, drawer(main, 7, -1));
        // The first child tap of group 8 also expands it; later children of the same group find it
        // already open.
        assertShows(MallInfoAboutMallFragment.class, drawer(main, 8, 0));
        assertShows(MallInfoTransportationsFragment.class, drawer(main, 8, 1));
        assertShows(MallInfoServiceFacilitiesFragment.class, drawer(main, 8, 2));
        assertShows(SettingsFragment.class, drawer(main, 9, -1));
        assertShows(SettingsFeedbackFragment.class, drawer(main, 10, 0));
        assertShows(MallInfoTandCFragment.class, drawer(main, 10, 1));
        assertShows(MallInfoPPFragment.class, drawer(main, 10, 2));
        assertShows(MallInfoASFragment.class, drawer(main, 10, 3));
        // Going back to group 0 leaves happenings showing before the bottom-bar checks begin.
        assertShows(HappeningsListFragment.class, drawer(main, 0, -1));

        // With the novic bar hidden, the item ids clicked below belong to the visible bottom bar.
        assertEquals(View.GONE, main.bottomNavigationNovic.getVisibility());
        main.findViewById(R.id.nav_aboutus).performClick();
        assertShows(MallInfoAboutMallFragmentWithBottomBar.class, shownIn(main));
        main.findViewById(R.id.nav_dining).performClick();
        assertShows(DiningListFragment.class, shownIn(main));
        main.findViewById(R.id.nav_directory).performClick();
        assertShows(DirectoryTabViewFragment.class, shownIn(main));
        main.findViewById(R.id.nav_happening).performClick();
        assertShows(HappeningsListFragment.class, shownIn(main));
        main.findViewById(R.id.nav_membership).performClick();
        assertEquals(DetailsActivity.class.getName() + ":member_sign_in", nextStarted(main));
        // Sign-in is not a tab, so the bar's selection stays on the last tab opened, happenings.
        assertEquals(R.id.nav_happening, main.bottomNavigation.getSelectedItemId());
    }

    /** With the chatbot on (a system param) it takes group 7 and the later groups move down one; the cinema off shows its announcement. */
    @Test
    public void chatbotParamShiftsLaterGroups() throws Exception {
        // The seed's params are changed before startApp so the app reads the new values during
        // launch.
        JsonObject params = server.db.getAsJsonObject("systemParams").getAsJsonObject("3");
        params.addProperty("chatbotEnable", "1");
        params.addProperty("cinemaEnable", "0");
        MainActivity main = startApp();
        assertEquals(12, main.navigationmenu.getExpandableListAdapter().getGroupCount());
        assertShows(CinemaAnnouncementFragment.class, drawer(main, 3, -1));
        assertShows(OfferCouponTabViewFragment.class, drawer(main, 6, -1));
        // With the chatbot at 7, favourites moves to 8 and every later group index rises by one,
        // e.g. settings from 9 to 10 and the terms child from (10, 3) to (11, 3).
        assertShows(ChatFragment.class, drawer(main, 7, -1));
        assertShows(MyFavouriteTabViewFragment.class, drawer(main, 8, -1));
        assertShows(MallInfoServiceFacilitiesFragment.class, drawer(main, 9, 2));
        assertShows(SettingsFragment.class, drawer(main, 10, -1));
        assertShows(MallInfoASFragment.class, drawer(main, 11, 3));
    }

    /** The click handlers count groups in this order; the novic arrays drop VIC (all later groups -1), the coupon-less ones say offers. */
    @Test
    public void drawerTitleArraysKeepTheHandlersOrder() {
        // Only resources are read, so the application context is enough and no activity is
        // started.
        android.content.Context main = org.robolectric.RuntimeEnvironment.getApplication();
        String coupons = main.getString(R.string.offer__coupons), offers = main.getString(R.string.offers);
        int[] arrays = {R.array.group_explv_title_not_logged_in, R.array.group_explv_title_not_logged_in_novic,
                R.array.group_explv_title_not_logged_in_coupon_disabled, R.array.group_explv_title_not_logged_in_coupon_disabled_novic};
        // Bit 0 of the index marks the novic arrays (1 and 3) and indexes 0 and 1 are the coupon
        // arrays; for a = 3 the list is the twelve titles minus VIC, with offers in the coupons
        // slot, eleven in all.
        for (int a = 0; a < 4; a++) {
            List<String> expected = new java.util.ArrayList<>();
            for (int title : new int[]{R.string.happenings, R.string.directory_drawer, R.string.dining_drawer, R.string.cinema, R.string.parking, R.string.vic})
                expected.add(main.getString(title));
            if (a % 2 == 1) expected.remove(main.getString(R.string.vic));
            expected.add(a < 2 ? coupons : offers);
            for (int title : new int[]{R.string.chatbot_, R.string.my_favourite, R.string.about_us_, R.string.settings, R.string.privacy__terms})
                expected.add(main.getString(title));
            assertEquals(expected, Arrays.asList(main.getResources().getStringArray(arrays[a])));
        }
        // Three mall-info children and four terms children match the child positions the drawer
        // test taps, 0 to 2 and 0 to 3.
        assertEquals(3, main.getResources().getStringArray(R.array.drawer_mallinfo_child).length);
        assertEquals(4, main.getResources().getStringArray(R.array.drawer_tnc_child).length);
    }

    /** The toolbar's icons show light on its dark bar: the drawer button, favourites, and a details screen's back arrow. */
    @Test
    public void toolbarIconsShowLightOnTheBar() throws Exception {
        MainActivity main = startApp();
        // A luminance above 0.6 counts as light; the drawer button is a DrawerArrowDrawable, so
        // its colour is read directly.
        assertTrue(Color.luminance(((DrawerArrowDrawable) ((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon()).getColor()) > 0.6f);
        assertTrue(Color.luminance(((ImageView) main.findViewById(R.id.toolbar_btn1)).getImageTintList().getDefaultColor()) > 0.6f);   // favourites
        tap(main.findViewById(R.id.nav_membership));
        // The details screen's back arrow is checked by drawing it, which works for any drawable
        // type.
        assertTrue(light(((Toolbar) next().findViewById(R.id.toolbar)).getNavigationIcon()));
    }

    /** Whether the icon, drawn as on screen, is light in its middle. */
    private static boolean light(Drawable icon) {
        // The icon is drawn at 24 by 24 and only the centre pixel (12, 12) is read; a transparent
        // pixel has luminance 0, so an icon with nothing drawn there fails.
        Bitmap drawn = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 24, 24);
        icon.draw(new Canvas(drawn));
        return Color.luminance(drawn.getPixel(12, 12)) > 0.6f;
    }

    /** Sign out from the drawer ends the session at the server and locally and restarts at the splash. */
    @Test
    public void signOutFromDrawer() throws Exception {
        storeSignedInMember("key-1");
        MainActivity main = startApp();
        View signOut = main.findViewById(R.id.btnlogout);
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        // Sign-out goes through the server before the activity finishes, so the test waits rather
        // than checking right after the click.
        waitFor(main::isFinishing);
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        assertEquals(0, server.db.getAsJsonArray("sessions").size());
        // The member's first push tag must be switched off at the server as well as the session
        // removed.
        assertEquals("0", server.db.getAsJsonArray("pushTags").get(0).getAsJsonObject().get("isActive").getAsString());
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The default true makes a missing extra fail, so the splash must be told explicitly that
        // this is not an app open.
        assertFalse(splash.getBooleanExtra("isOpenApp", true));
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;   // the old screens go
        // Masking checks that both flags are set while allowing any others.
        assertEquals(newTask, splash.getFlags() & newTask);
    }
}
