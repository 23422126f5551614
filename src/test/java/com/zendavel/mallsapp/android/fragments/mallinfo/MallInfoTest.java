/*
 * Walks the mall-info screens: each test starts the app, opens an entry through drawer with a
 * string resource and an index, or through the bottom bar, takes the fragment that shows and waits
 * for its server content before asserting on the text. The first test also checks that the bottom
 * navigation bar is hidden for the drawer's About Us page and shown for the bottom-bar one, then
 * reads services and filters transportation by type. The second reads the terms, privacy and
 * accessibility pages.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;

import org.junit.Test;

/** The mall-info screens of the drawer and the bottom bar. */
public class MallInfoTest extends BrowseTestBase {

    @Test
    public void aboutUsServicesAndFacilitiesAndTransportationByType() throws Exception {
        MainActivity main = startApp();
        View bottomBar = main.findViewById(R.id.bottom_navigation);
        // The index picks an entry under About Us: as used here, 0 is the mall page, 1
        // transportation and 2 services and facilities.
        drawer(main, R.string.about_us_, 0);
        MallInfoAboutMallFragment about = shown(main, MallInfoAboutMallFragment.class);
        waitFor(() -> texts(about.stackView).contains("3 Lung Poon Street, Diamond Hill"));
        assertTrue(texts(about.stackView).startsWith("Plaza Hollywood\n"));
        assertEquals(View.GONE, bottomBar.getVisibility());
        // The bottom bar opens a different fragment class for the same content, and with it the
        // bar becomes visible.
        bottomBar(main, R.id.nav_aboutus);
        MallInfoAboutMallFragmentWithBottomBar aboutWithBar = shown(main, MallInfoAboutMallFragmentWithBottomBar.class);
        waitFor(() -> texts(aboutWithBar.stackView).contains("Plaza Hollywood"));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        drawer(main, R.string.about_us_, 2);
        MallInfoServiceFacilitiesFragment services = shown(main, MallInfoServiceFacilitiesFragment.class);
        waitFor(() -> texts(services.facilitiesRecycleView).contains("Free Wi-Fi"));
        // The (?s) flag lets .* cross line breaks, so the name must come first and the hours last.
        assertTrue(texts(services.stackView).matches("(?s)Customer Service Counter\n.*10:00-22:00\n"));   // the first with opening hours
        assertTrue(texts(services.facilitiesRecycleView).startsWith("Baby Care Room\n"));
        // Loading Bay is among the data but must not be listed as a facility.
        assertFalse(texts(services.facilitiesRecycleView).contains("Loading Bay"));

        drawer(main, R.string.about_us_, 1);
        MallInfoTransportationsFragment transport = shown(main, MallInfoTransportationsFragment.class);
        // The list has no adapter until the data arrives, hence the null check before the count.
        waitFor(() -> transport.transportationRecycleView.getAdapter() != null && transport.transportationRecycleView.getAdapter().getItemCount() == 7);   // three types, four routes
        choose(transport.typesSpinnerView.spinner, "Bus");
        // Filtered to Bus, three items remain: the Bus header and its two routes, 2D and 85, in
        // that order.
        waitFor(() -> transport.transportationRecycleView.getAdapter().getItemCount() == 3);
        assertTrue(texts(transport.transportationRecycleView).matches("(?s)Bus\n2D\n.*85\n.*"));
    }

    @Test
    public void termsPrivacyPolicyAndAccessibilityStatement() throws Exception {
        MainActivity main = startApp();
        drawer(main, R.string.privacy__terms, 1);
        MallInfoTandCFragment terms = shown(main, MallInfoTandCFragment.class);
        // page() is null until the terms have loaded, so it is checked before contains.
        waitFor(() -> page(terms) != null && page(terms).contains("Plaza Hollywood terms and conditions."));
        drawer(main, R.string.privacy__terms, 2);
        MallInfoPPFragment privacy = shown(main, MallInfoPPFragment.class);
        waitFor(() -> page(privacy) != null && page(privacy).contains("VIC privacy policy."));
        drawer(main, R.string.privacy__terms, 3);
        MallInfoASFragment accessibility = shown(main, MallInfoASFragment.class);
        // Equality rather than contains: the accessibility page must hold exactly this text, and
        // with the constant on the left a null page is simply not yet equal.
        waitFor(() -> "Accessibility statement".equals(page(accessibility)));
    }
}
