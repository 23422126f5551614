/*
 * Opens the offers tab from the drawer, waits for the seed offer "Spend $500, get $50", and opens
 * its detail. Using the offer opens the coupon overlay, which must show the same offer and close
 * when its button is tapped.
 */
package com.zendavel.mallsapp.android.fragments.offercoupon;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;

import org.junit.Test;

/** The offers tab view, an offer's details and the offer overlay. */
public class OfferCouponTest extends BrowseTestBase {

    @Test
    public void offersListOfferDetailsAndTheOverlay() throws Exception {
        MainActivity main = startApp();
        drawer(main, R.string.offer__coupons, -1);
        OfferCouponListOfferFragment offers = page(shown(main, OfferCouponTabViewFragment.class), OfferCouponListOfferFragment.class);
        waitFor(() -> texts(offers.requireView()).contains("Spend $500, get $50"));
        tapRow(offers.requireView().findViewById(R.id.recyclerView), 0);

        DetailsActivity details = (DetailsActivity) opened();
        OfferDetailsFragment offer = shown(details, OfferDetailsFragment.class);
        // Waiting for `btnUse` to become visible gives the detail time to load before its
        // `stackView` text is checked.
        waitFor(() -> offer.btnUse.getVisibility() == View.VISIBLE);
        // The offer's title is expected as the first line of the detail's text.
        assertTrue(texts(offer.stackView).startsWith("Spend $500, get $50\n"));
        tap(offer.btnUse);
        CouponOverlayViewFragment overlay = shown((OverlayActivity) opened(), CouponOverlayViewFragment.class);
        View shown = overlay.requireView();
        waitFor(() -> find(shown, "Spend $500, get $50") != null);
        tap(shown.findViewById(R.id.btn));
        // The overlay's button finishes the `OverlayActivity` that hosts it.
        assertTrue(overlay.requireActivity().isFinishing());
    }
}
