/*
 * Checks which events pop up as promotion messages. Starting from `SplashActivity`, the last
 * activity started must be a transparent overlay listing EV1 alone. After signing in, an overlay
 * built from `vicPopup` must list EV3 then EV4.
 */
package com.zendavel.mallsapp.android.fragments.promotion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zendavel.mallsapp.android.activities.OverlayTransparentActivity;
import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

/** The "App Banner" events pop up as the app opens, the "VIC Banner" ones on membership. */
public class PromotionMessageTest extends BrowseTestBase {

    @Test
    public void appBannerOnOpenAndVicBannerOnMembership() throws Exception {
        // The popup is taken to be the last of the activities the launch started.
        List<Activity> started = launch(SplashActivity.class, null, 30, 3000);
        OverlayTransparentActivity popup = (OverlayTransparentActivity) started.get(started.size() - 1);
        assertEquals(List.of("EV1"), ids(shown(popup, promotionMessageListFragment.class)));

        signIn("PH0000001", "Passw0rd!");
        // The overlay is built directly from the `vicPopup` intent instead of being opened through
        // the membership screens.
        OverlayTransparentActivity vic = Robolectric.buildActivity(OverlayTransparentActivity.class, vicPopup).setup().get();
        assertEquals(List.of("EV3", "EV4"), ids(shown(vic, promotionMessageListFragment.class)));
    }

    /**
     * Keeps the list's order, so each assertion checks both which events appear and in what order.
     */
    private static List<String> ids(promotionMessageListFragment popup) {
        return popup.promotionMessageList.stream().map(Event::getId).collect(Collectors.toList());
    }
}
