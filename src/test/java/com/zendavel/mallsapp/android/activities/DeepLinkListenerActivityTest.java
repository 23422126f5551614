package com.zendavel.mallsapp.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.dining.DiningDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** C6: the app's links (share, push, reminder) open their screens. */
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

    /** Each kind of link and the screen (DetailsActivity type) it opens; the reminder's home link and unknown ones open none. */
    @Test
    public void linksRouteByKind() {
        String base = Constants.DEEPLINK_UNIVERSAL_BASE_URL();
        String[][] routes = {{"/shop/SH1", "directory"}, {"/dining/SH2", "dining"}, {"/event/EV1", "happenings"}, {"/coupon/C1", "coupondetails"},
                {"/offer/O1", "offerdetails"}, {"/poi/101", "directory_poi_no"}, {"/parking", "parking"}, {"/inbox", "inbox_list"},
                {"/inbox/M1", "inbox_detail"}, {"/offers", "offercoupon"}, {"/map/101", "map"}};
        for (String[] route : routes)
            assertEquals(route[0], route[1], DeepLinkListenerActivity.getDeepLinkIntent(RuntimeEnvironment.getApplication(), Uri.parse(base + route[0])).getStringExtra("type"));
        assertNull(DeepLinkListenerActivity.getDeepLinkIntent(RuntimeEnvironment.getApplication(), Uri.parse(Constants.DEEPLINK_URL_TS())));
        assertNull(DeepLinkListenerActivity.getDeepLinkIntent(RuntimeEnvironment.getApplication(), Uri.parse(base + "/shop")));
        assertNull(DeepLinkListenerActivity.getDeepLinkIntent(RuntimeEnvironment.getApplication(), Uri.parse(base + "/unknown/1")));
    }
}
