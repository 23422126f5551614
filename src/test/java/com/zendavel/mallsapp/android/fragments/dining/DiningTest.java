/*
 * Goes to the dining tab and checks its restaurant list. The category and floor spinners narrow
 * the list, typed text searches it, and a search with no result shows the empty layout. Tapping
 * the remaining row opens the restaurant's details, with its location row, title and image.
 */
package com.zendavel.mallsapp.android.fragments.dining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** The restaurant list with its filters and search, and a restaurant's details. */
public class DiningTest extends BrowseTestBase {

    @Test
    public void diningListFiltersAndSearchesAndOpensARestaurant() throws Exception {
        MainActivity main = startApp();
        bottomBar(main, R.id.nav_dining);
        DiningListFragment list = shown(main, DiningListFragment.class);
        // Restaurants load asynchronously, so filtering waits until all three are present.
        waitFor(() -> list.shopsFiltered.size() == 3);
        assertEquals(List.of("All categories", "Chinese", "Japanese", "Café"), list.categoryTexts);

        choose(list.categoryView.spinner, "Japanese");
        waitFor(() -> names(list).equals(List.of("Sakura Sushi")));
        // The category is reset first so the floor filter alone decides the B1 result.
        choose(list.categoryView.spinner, "All categories");
        choose(list.floorView.spinner, "B1");
        waitFor(() -> names(list).equals(List.of("Bean There Café")));
        // Search narrows the B1 list further: no B1 restaurant matches "sushi", so the no-result
        // text appears.
        list.searchText.setText("sushi");
        assertTrue(texts(list.emptyLayout).contains(main.getString(R.string.no_result)));
        list.searchText.setText("café");

        // With "café" searched, position 0 is Bean There Café, the only remaining row.
        list.listView.performItemClick(null, 0, 0);
        DetailsActivity details = (DetailsActivity) opened();
        View restaurant = shown(details, DiningDetailsFragment.class).requireView();
        // The location row is added after the details load, so the text is waited on.
        waitFor(() -> texts(restaurant.findViewById(R.id.stackView)).contains(main.getString(R.string.restaurant_location)));
        assertTrue(texts(details.findViewById(R.id.toolbar_title)).contains("Bean There Café"));
        assertEquals(View.VISIBLE, restaurant.findViewById(R.id.title_image).getVisibility());
    }

    private static List<String> names(DiningListFragment list) {
        // Names are read from shopsFiltered, the list after filters and search, in its display
        // order.
        return list.shopsFiltered.stream().map(s -> s.name).collect(Collectors.toList());
    }
}
