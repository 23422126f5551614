package com.zendavel.mallsapp.android.fragments.myfavourite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A favourite event removed and a restaurant added on their details screens, My favourites
 * showing them, and the destination that it returns to the list screen.
 */
public class MyFavouriteTest extends BrowseTestBase {

    @Test
    public void favouritesListedInMyFavouritesAndTheChosenDestinationReturned() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");   // the seed member's favourites: restaurant SH3 and event EV1
        favourite(details(main, R.id.nav_happening, 1), false);
        favourite(details(main, R.id.nav_dining, 1), true);

        tap(main.findViewById(R.id.toolbar_btn1));   // on the dining list
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        DetailsActivity favourites = Robolectric.buildActivity(DetailsActivity.class, request.intent).setup().get();
        MyFavouriteTabViewFragment tabs = shown(favourites, MyFavouriteTabViewFragment.class);
        View stores = page(tabs, MyFavouriteListStoreFragment.class).requireView();
        View events = page(tabs, MyFavouriteListEventFragment.class).requireView();
        waitFor(() -> texts(stores).equals("Dragon Palace\nChinese\nNEW\nSakura Sushi\nJapanese\n") && find(events, main.getString(R.string.events__promotions)) != null);

        tap(find(events, main.getString(R.string.events__promotions)));
        assertEquals("happening", shadowOf(favourites).getResultIntent().getStringExtra("destination"));
        shadowOf(main).receiveResult(request.intent, shadowOf(favourites).getResultCode(), shadowOf(favourites).getResultIntent());
        shown(main, HappeningsListFragment.class);
    }

    /** The details screen that the list's row opens. */
    private static DetailsActivity details(MainActivity main, int bottomBarItem, int row) throws Exception {
        bottomBar(main, bottomBarItem);
        if (bottomBarItem == R.id.nav_dining) {
            ListView list = main.findViewById(R.id.listview);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            list.performItemClick(null, row, 0);
        } else {
            tapRow(main.findViewById(R.id.gridView), row);
        }
        return (DetailsActivity) opened();
    }

    /** Taps the details screen's heart once it shows the other state, and waits for the server to take it. */
    private static void favourite(DetailsActivity details, boolean on) throws InterruptedException {
        TextView label = details.findViewById(R.id.txt_fav);
        waitFor(() -> label.getText().toString().equals(details.getString(on ? R.string.favourite_add : R.string.favourite_remove)));
        tap(details.findViewById(R.id.btn_fav));
        waitFor(() -> label.getText().toString().equals(details.getString(on ? R.string.favourite_remove : R.string.favourite_add)));
    }
}
