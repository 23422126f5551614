package com.zendavel.mallsapp.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.dining.DiningDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The app's links (share, push, reminder) open their screens. */
public class DeepLinkListenerActivityTest extends AppTestBase {

    /** A shared shop link with the app closed starts the app, then shows the shop over the main screen. */
    @Test
    public void sharedLinkStartsAppAndOpensShop() throws Exception {
        MainActivity.mainActivityInstance = null;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.DEEPLINK_UNIVERSAL_BASE_URL() + "/shop/SH1"));
        List<Activity> started = launch(DeepLinkListenerActivity.class, link, 30, 3000);
        assertEquals(SplashActivity.class, started.get(1).getClass());
        assertEquals(MainActivity.class, started.get(2).getClass());
        DetailsActivity shop = (DetailsActivity) started.get(started.size() - 1);   // over the main screen (and its promotion popup)
        waitFor(() -> show(shop).contains("Urban Threads"));
        assertEquals(DiningDetailsFragment.class, shop.getSupportFragmentManager().findFragmentById(R.id.content_main).getClass());
    }

    /** With the app running, a link opens its screen over the main screen: shop and event links their details; the reminder's home link, a link without an item and another kind none. */
    @Test
    public void runningAppOpensEachLinkByKind() throws Exception {
        MainActivity main = startApp();
        String base = Constants.DEEPLINK_UNIVERSAL_BASE_URL();
        String[][] routes = {{base + "/shop/SH2", "directory"}, {base + "/event/EV1", "happenings"}, {Constants.DEEPLINK_URL_TS(), null},
                {base + "/shop", null}, {base + "/parking/1", null}};
        for (String[] route : routes) {
            Robolectric.buildActivity(DeepLinkListenerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(route[0]))).setup();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(route[0], route[1], opened == null ? null : opened.getStringExtra("type"));
        }
    }
}
