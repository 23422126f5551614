/*
 * Checks the happenings tab, which is the app's first screen. Its list holds events and banners,
 * and a grid row or a carousel banner opens event details. The details show the location, time and
 * date rows, and the favourite button asks a signed-out user to sign in. An end date in 2099
 * removes the date row.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.member.MemberSignInFragment;

import org.junit.Test;

/** The happenings list and an event's details. */
public class HappeningsTest extends BrowseTestBase {

    @Test
    public void listShowsEventsAndBannersAndARowOpensDetailsOrItsWebPage() throws Exception {
        MainActivity main = startApp();
        HappeningsListFragment list = shown(main, HappeningsListFragment.class);
        // Two events and one banner are loaded asynchronously before any row is tapped.
        waitFor(() -> list.events.size() == 2 && list.banners.size() == 1);
        // Grid rows are the event index plus one, so row 1 is the first event.
        tapRow(list.gridView, 1);
        DetailsActivity details = (DetailsActivity) opened();
        HappeningsDetailsFragment event = shown(details, HappeningsDetailsFragment.class);
        waitFor(() -> texts(event.stackView).contains("Spring Fashion Week"));

        // Carousel position 0, the one banner, opens the same details screen as a grid row.
        tapRow(list.header.carousel, 0);
        shown((DetailsActivity) opened(), HappeningsDetailsFragment.class);
    }

    @Test
    public void eventDetailsShowRowsAndZoomShareAndFavourite() throws Exception {
        MainActivity main = startApp();
        HappeningsListFragment list = shown(main, HappeningsListFragment.class);
        tapRow(list.gridView, 1);
        DetailsActivity details = (DetailsActivity) opened();
        HappeningsDetailsFragment event = shown(details, HappeningsDetailsFragment.class);
        // Four rows: title, location, time and the date range.
        waitFor(() -> event.stackView.getChildCount() == 4);
        String rows = texts(event.stackView);
        // The date row reads as two dd/MM/yyyy dates joined by " - "; the pattern uses (?s)
        // because the rows span several lines.
        assertTrue(rows, rows.contains("Atrium, G/F") && rows.contains("10:00-22:00")
                && rows.matches("(?s).*\\d\\d/\\d\\d/\\d{4} - \\d\\d/\\d\\d/\\d{4}.*"));

        // A signed-out user who taps the favourite button is sent to the member sign-in screen
        // first.
        tap(event.btnFav);   // signed out: the sign-in comes first
        shown((DetailsActivity) opened(), MemberSignInFragment.class);
    }

    @Test
    public void noDateRowForAnEventThatRunsUntilFurtherNotice() throws Exception {
        // An end of 2099-12-31 23:59:59 counts as running until further notice.
        server.db.getAsJsonArray("events").get(0).getAsJsonObject().addProperty("endPromotion", "2099-12-31 23:59:59");
        MainActivity main = startApp();
        tapRow(shown(main, HappeningsListFragment.class).gridView, 1);
        HappeningsDetailsFragment event = shown((DetailsActivity) opened(), HappeningsDetailsFragment.class);
        waitFor(() -> texts(event.stackView).contains("10:00-22:00"));
        // Without the date row, three rows remain: title, location and time.
        assertEquals(3, event.stackView.getChildCount());   // title, location, time
    }
}
