package com.zendavel.mallsapp.android.fragments.happenings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.WebFragment;
import com.zendavel.mallsapp.android.fragments.ZoomImageFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberSignInFragment;

import org.junit.Test;

/** B1 and B2: the happenings list and an event's details. */
public class HappeningsTest extends BrowseTestBase {

    @Test
    public void listShowsEventsAndBannersAndARowOpensDetailsOrItsWebPage() throws Exception {
        MainActivity main = startApp();
        HappeningsListFragment list = shown(main, HappeningsListFragment.class);
        waitFor(() -> list.events.size() == 2 && list.banners.size() == 1);
        tapRow(list.gridView, 1);
        DetailsActivity details = opened(main, DetailsActivity.class);
        HappeningsDetailsFragment event = shown(details, HappeningsDetailsFragment.class);
        waitFor(() -> texts(event.stackView).contains("Spring Fashion Week"));

        tapRow(list.gridView, 2);   // special, with a web page and its control bar
        WebFragment page = shown(opened(main, DetailsActivity.class), WebFragment.class);
        assertEquals("http://localhost/craft.html", page(page));

        tapRow(list.header.carousel, 0);
        shown(opened(main, DetailsActivity.class), HappeningsDetailsFragment.class);
    }

    @Test
    public void eventDetailsShowRowsAndZoomShareAndFavourite() throws Exception {
        MainActivity main = startApp();
        HappeningsListFragment list = shown(main, HappeningsListFragment.class);
        tapRow(list.gridView, 1);
        DetailsActivity details = opened(main, DetailsActivity.class);
        HappeningsDetailsFragment event = shown(details, HappeningsDetailsFragment.class);
        waitFor(() -> event.stackView.getChildCount() == 4);
        String rows = texts(event.stackView);
        assertTrue(rows, rows.contains("Atrium, G/F") && rows.contains("10:00-22:00")
                && rows.matches("(?s).*\\d\\d/\\d\\d/\\d{4} - \\d\\d/\\d\\d/\\d{4}.*"));

        waitFor(() -> event.titleImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);   // the shared image
        tap(event.titleImage);
        shown(opened(details, DetailsActivity.class), ZoomImageFragment.class);
        tap(event.btnShare);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/event/EV1"));
        tap(event.btnFav);   // signed out: the sign-in comes first
        shown(opened(details, DetailsActivity.class), MemberSignInFragment.class);
    }

    @Test
    public void noDateRowForAnEventThatRunsUntilFurtherNotice() throws Exception {
        server.db.getAsJsonArray("events").get(0).getAsJsonObject().addProperty("endPromotion", "2099-12-31 23:59:59");
        MainActivity main = startApp();
        tapRow(shown(main, HappeningsListFragment.class).gridView, 1);
        HappeningsDetailsFragment event = shown(opened(main, DetailsActivity.class), HappeningsDetailsFragment.class);
        waitFor(() -> texts(event.stackView).contains("10:00-22:00"));
        assertEquals(3, event.stackView.getChildCount());   // title, location, time
    }
}
