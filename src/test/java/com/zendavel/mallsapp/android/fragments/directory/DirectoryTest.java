/*
 * Goes to the directory tab's shop list and checks the category and level filters and the word
 * search. It then opens a shop's details, where the phone, website and image rows each start their
 * own screen or intent. The name list helper is also used by the map tests to find a shop's row.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.ZoomImageFragment;
import com.zendavel.mallsapp.android.fragments.dining.DiningDetailsFragment;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** The shop directory with its filters and search, and a shop's details. */
public class DirectoryTest extends BrowseTestBase {

    @Test
    public void directoryFiltersByCategoryAndFloorAndSearchesWords() throws Exception {
        MainActivity main = startApp();
        bottomBar(main, R.id.nav_directory);
        DirectoryListFragment list = page(shown(main, DirectoryTabViewFragment.class), DirectoryListFragment.class);
        // The five shops and two banners arrive asynchronously; filter checks only run once both
        // lists are complete.
        waitFor(() -> list.shopsFiltered.size() == 5 && list.banners.size() == 2);

        choose(list.header.categories.spinner, "Men");
        waitFor(() -> names(list).equals(List.of("Gent Co.")));
        choose(list.header.categories.spinner, "All categories");
        // The category is reset first, so only the G/F level filter decides the two shops listed.
        choose(list.header.levels.spinner, "G/F");
        waitFor(() -> names(list).equals(List.of("Gadget Hub", "Glow Beauty")));

        // Search words are matched without case and in any order, and extra spaces are ignored.
        list.header.searchText.setText(" BEAUTY  glow");
        assertEquals(List.of("Glow Beauty"), names(list));
        list.header.searchText.setText("glow hub");
        // Every word must match: no name holds both "glow" and "hub", even though each word
        // matches a different shop.
        assertEquals(List.of(), names(list));
        assertTrue(texts(list.header.emptyLayout).contains(main.getString(R.string.no_result)));
    }

    @Test
    public void shopDetailsDialOpenTheWebsiteAndZoomTheImage() throws Exception {
        server.db.getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("website", "www.urbanthreads.example");
        MainActivity main = startApp();
        bottomBar(main, R.id.nav_directory);
        DirectoryListFragment list = page(shown(main, DirectoryTabViewFragment.class), DirectoryListFragment.class);
        waitFor(() -> list.shopsFiltered.size() == 5);
        // Grid rows are the shop's index plus one, so the row is found by the shop's name and not
        // by a fixed position.
        tapRow(list.gridView, 1 + names(list).indexOf("Urban Threads"));
        DetailsActivity details = (DetailsActivity) opened();
        ViewGroup rows = shown(details, DiningDetailsFragment.class).requireView().findViewById(R.id.stackView);
        // The shop's five detail rows are added after loading; taps by row text wait until all are
        // there.
        waitFor(() -> rows.getChildCount() == 5);
        assertEquals("Urban Threads", ((android.widget.TextView) details.findViewById(R.id.toolbar_title)).getText().toString());

        tap(rows, details.getString(R.string.phone));
        // The phone row starts a dial intent, which fills in the number and does not call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(details).getNextStartedActivity().getAction());
        tap(rows, details.getString(R.string.website));
        assertEquals("http://www.urbanthreads.example", shadowOf(details).getNextStartedActivity().getDataString());
        // The shop's 4:3 title image, not the plain title_image, is the one that opens the zoom
        // screen.
        tap(details.findViewById(R.id.title_image_4to3));
        shown((DetailsActivity) opened(), ZoomImageFragment.class);
    }

    /** The names of the shops that the directory shows, in its order. */
    public static List<String> names(DirectoryListFragment list) {
        return list.shopsFiltered.stream().map(s -> s.name).collect(Collectors.toList());
    }
}
