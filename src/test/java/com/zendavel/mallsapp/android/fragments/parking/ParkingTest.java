/*
 * Exercises the parking section against the server's car-park data. The first test covers five
 * steps in order: the car-park list and its last-updated time, the charges HTML, the map link, a
 * banner's zoom view, and the edit form. The form saves a plate and a two-part credit card number,
 * and that saved card is then used by the parking-status screen. The second test saves a card
 * through `CarparkDataSource.Save` before the parking list opens. It then redeems free parking and
 * checks the overlay text and the stored redemption row.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkDataSource;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.ZoomImageFragment;

import org.junit.Test;

/** Car-park info and charges, parking offers, plate and card, parking status, free parking. */
public class ParkingTest extends BrowseTestBase {

    @Test
    public void carParkInfoOffersPlateAndCardAndParkingStatus() throws Exception {
        MainActivity main = startApp();
        drawer(main, R.string.parking, -1);
        ParkingListFragment parking = shown(main, ParkingListFragment.class);
        waitFor(() -> texts(parking.listitemcellwrapper).contains("Plaza Hollywood Car Park") && parking.banners.size() == 2);
        // "last updated" from the reply's yyyyMMddHHmmss
        assertTrue(parking.lblLastUpdate.getText().toString().matches(main.getString(R.string.last_updated) + " \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // The charges reach the web view through `loadDataWithBaseURL`, so the shadow's last data
        // is that HTML.
        assertTrue(shadowOf(parking.carChargesWebview).getLastLoadDataWithBaseURL().data.contains("HK$25/hr"));
        tap(parking.listitemcellwrapper.getChildAt(0));
        // Tapping the car-park row starts an intent whose data ends with the destination
        // coordinates as `daddr`.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("daddr=22.3404,114.2017"));
        tapRow(parking.carousel, 0);
        shown((DetailsActivity) opened(), ZoomImageFragment.class);

        tap(parking.editDetail);
        DetailsActivity form = (DetailsActivity) opened();
        ParkingDetailsFragment details = shown(form, ParkingDetailsFragment.class);
        details.carPlate.setText("XY88");
        choose(details.cardType.spinner, main.getString(R.string.carpark_dropdownlist_choice_credit_card));
        details.creditCardNo_1.setText("123456");
        // Save is already enabled once the first card-number part is filled; the second part is
        // typed afterwards.
        assertTrue(details.save.isEnabled());
        details.creditCardNo_2.setText("7890");
        tap(details.save);
        // Saving finishes the form's `DetailsActivity` and returns to the list.
        assertTrue(form.isFinishing());

        tap(parking.showStatus);
        ParkingStatusFragment status = shown((DetailsActivity) opened(), ParkingStatusFragment.class);
        waitFor(() -> status.thumb.getVisibility() == View.VISIBLE);   // the signed request of "123456-7890" found the car
        assertEquals("XY88", status.licence.getText().toString());
        // The location shows two values joined by a comma and a space.
        assertEquals("B1, 023", status.carLocation.getText().toString());
    }

    @Test
    public void freeParkingRedeemedForTheSavedOctopusCard() throws Exception {
        CarparkDataSource card = new CarparkDataSource();
        card.carPlate = "AB1234";
        card.cardNo = "12345678";
        // Card type `"2"` here, compared with the credit-card choice made in the other test.
        card.cardType = "2";
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        // The card is saved before the parking list is opened, so the list finds it already
        // stored.
        CarparkDataSource.Save(main, card);
        drawer(main, R.string.parking, -1);
        ParkingListFragment parking = shown(main, ParkingListFragment.class);
        tap(parking.btnGetFreeParking);
        // The free-parking button asks for confirmation first; the positive button goes ahead.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View done = shown((OverlayActivity) opened(), com.zendavel.mallsapp.android.fragments.DialogOverlayFragment.class).requireView();
        assertTrue(texts(done), texts(done).contains("Free parking redeemed: RWCP"));
        // The first redemption row records `entryMethod` as the string `"1"` for this saved card.
        assertEquals("1", server.db.getAsJsonArray("carparkRedemptions").get(0).getAsJsonObject().get("entryMethod").getAsString());
    }
}
