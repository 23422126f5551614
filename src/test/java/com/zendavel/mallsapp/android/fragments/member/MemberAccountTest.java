/*
 * Tests the signed-in member's account screen and where it leads: myAccount signs in as PH0000001
 * and returns once the first card's balance shows. The tests then read the cards, greeting,
 * expiry, menu and promotions, open the e-card, privileges and inbox with tap and next, and check
 * in server.db what the app wrote. Two tests need no sign-in: the how-to-join path and the coupon
 * details, which open DetailsActivity directly.
 */
package com.zendavel.mallsapp.android.fragments.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.ZoomImageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** My account and what it leads to, how to join. */
public class MemberAccountTest extends AppTestBase {

    /** Signs in and waits until my account shows the first card's points. */
    MainActivity myAccount() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        TextView points = main.findViewById(R.id.lblPointBalance);
        // endsWith allows for text placed before the number on the balance label.
        waitFor(() -> points.getText().toString().endsWith("2,000"));
        return main;
    }

    @Test
    public void myAccountShowsCardsGreetingPointsMenuPromotionsAndInboxBadge() throws Exception {
        MainActivity main = myAccount();
        int year = LocalDate.now().getYear();
        // Two cards: the member's own and, second, the VIK card scrolled to below.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.accountcards_recyclerview)).getAdapter().getItemCount());
        assertTrue(((TextView) main.findViewById(R.id.lblMessage)).getText().toString().endsWith("Mr Tai Man"));
        String expiry = ((TextView) main.findViewById(R.id.lblExpiryDate)).getText().toString();
        // The expiry line lists two batches, 1,200 points ending this year and 800 ending next
        // year; 1,200 + 800 = 2,000, the balance waited for above.
        assertTrue(expiry, expiry.contains("1,200") && expiry.contains(year + "-12-31") && expiry.contains("800") && expiry.contains((year + 1) + "-12-31"));
        String screen = show(main);
        // show renders each list as its row count followed by indented rows, so this fixes both
        // the count and the order of the menu's first items and of the promotions.
        assertTrue(screen, screen.contains("list (7 rows):\n  - PRIVILEGES\n  - REDEMPTION"));
        assertTrue(screen, screen.contains("list (3 rows):\n  - VIC Member Night"));
        // The inbox button's drawable becomes a LayerDrawable once its unread badge is added.
        waitFor(() -> ((ImageView) main.findViewById(R.id.toolbar_btn2)).getDrawable() instanceof LayerDrawable);

        // The second card is the member's VIK one: its promotions have their own header.
        ((RecyclerView) main.findViewById(R.id.accountcards_recyclerview)).smoothScrollToPosition(1);
        waitFor(() -> ((TextView) main.findViewById(R.id.lblVicPromotionHeader)).getText().toString().equals("VIK Exclusive Promotion"));
    }

    @Test
    public void eCardShowsTheMemberQrAndSavesToGoogleWallet() throws Exception {
        MainActivity main = myAccount();
        RecyclerView cards = main.findViewById(R.id.accountcards_recyclerview);
        tap(cards.getChildAt(0).findViewById(R.id.btnQRcode));
        Activity card = next();
        assertTrue(shown(card) instanceof MemberMyCardFragment);
        assertEquals("PH0000001", ((TextView) card.findViewById(R.id.lblMemberId)).getText().toString());
        // The QR image is checked by its bitmap width of 500 pixels.
        assertEquals(500, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap().getWidth());

        View save = card.findViewById(R.id.btnAddToWallet);
        assertEquals(View.VISIBLE, save.getVisibility());
        tap(save);
        // The loading screen goes once the card is handed to Wallet; the backend stand-in holds the card,
        // updated with the member's name and points.
        waitFor(() -> !loading(card.getWindow().getDecorView()));
        // The stored card is found by accountId; version 2 and the full name written given name
        // first are what the update leaves.
        JsonObject saved = row("loyaltyCards", "accountId", "PH0000001");
        assertEquals(2, saved.get("version").getAsInt());
        assertEquals("Tai Man Chan", saved.get("accountName").getAsString());
        // Compared as exact JSON text, so a second text module or any other key order would fail.
        assertEquals("[{\"header\":\"Points\",\"body\":\"2,000\"}]", saved.get("textModulesData").toString());
    }

    @Test
    public void signInScreenLeadsToHowToJoin() throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.nav_membership));
        Activity signIn = next();
        tap(signIn.findViewById(R.id.btnHowToJoin));
        Activity join = next();
        assertTrue(shown(join) instanceof MemberHowToJoinFragment);
        // The join screen shows the content resource in full.
        assertTrue(show(join).contains(join.getString(R.string.how_to_become_member_content)));
    }

    @Test
    public void privilegesMenuListsTenantAndExclusiveOffersAndOpensTheirDetails() throws Exception {
        MainActivity main = myAccount();
        tapRow(main.findViewById(R.id.menuItemGridView), "PRIVILEGES");
        Activity offers = next();
        RecyclerView list = offers.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(show(offers), show(offers).contains("Gadget Hub gift"));
        // The tab that opens first lists tenant offers only; exclusive offers such as Free dessert
        // appear only after tapping their tag.
        assertFalse(show(offers), show(offers).contains("Free dessert"));

        tap(offers.findViewById(R.id.tag_exclusive_offers));
        waitFor(() -> show(offers).contains("Free dessert"));
        tapRow(list, "10% off Urban Threads");
        Activity detail = next();
        assertTrue(shown(detail) instanceof MemberOfferDetailsFragment);
        waitFor(() -> show(detail).contains("10% off Urban Threads"));
        // Within the same list, this offer opens a zoomed image instead of a details page.
        tapRow(list, "Free dessert");
        assertTrue(shown(next()) instanceof ZoomImageFragment);
    }

    /** A coupon's details show its period and, as a coupon has no terms of its own, no terms button. */
    @Test
    public void couponDetailsShowTheirPeriodAndNoTermsButton() throws Exception {
        startApp();
        // startApp sets the app up first; the coupon screen is then built straight from the intent
        // that newCouponDetails makes for id CP1.
        Activity coupon = Robolectric.buildActivity(DetailsActivity.class, DetailsActivity.newCouponDetails(RuntimeEnvironment.getApplication(), "CP1")).setup().get();
        // The expiry is read from the server's first coupon, so the check does not hard-code a
        // date.
        String expiry = server.db.getAsJsonArray("coupons").get(0).getAsJsonObject().get("expiryDate").getAsString();
        waitFor(() -> show(coupon).contains("Sakura Sushi $30 off"));
        assertTrue(show(coupon), show(coupon).contains(coupon.getString(R.string.promotion_period) + "\n" + expiry));
        assertEquals(View.GONE, coupon.findViewById(R.id.btnTnc).getVisibility());
    }

    @Test
    public void inboxListsMessagesAndReadingOneMarksItRead() throws Exception {
        MainActivity main = myAccount();
        tap(main.findViewById(R.id.toolbar_btn2));
        Activity inbox = next();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        tapRow(list, "Double points weekend");
        Activity message = next();
        assertTrue(shown(message) instanceof MemberInboxDetailsFragment);
        waitFor(() -> show(message).contains("Double points weekend"));
        // Reading the second message adds the member to its readBy list on the server.
        assertTrue(server.db.getAsJsonArray("messages").get(1).getAsJsonObject().getAsJsonArray("readBy").toString().contains("PH0000001"));
        // INVISIBLE rather than GONE, so a read row keeps its layout.
        assertEquals(View.INVISIBLE, unreadMark(list, "Double points weekend"));
        assertEquals(View.VISIBLE, unreadMark(list, "Your reward is ready"));

        // A message made for the dynamic view shows there, with its browser controls.
        tapRow(list, "Christmas opening hours");
        Activity dynamic = next();
        waitFor(() -> dynamic.findViewById(R.id.dynamic_view_container).getVisibility() == View.VISIBLE);
    }

    /**
     * Only the rows currently attached to the list are searched, by exact title, and the
     * visibility of that row's ic_unread mark is returned.
     */
    static int unreadMark(RecyclerView list, String subject) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(subject)) return row.findViewById(R.id.ic_unread).getVisibility();
        }
        // A subject with no attached row, including one scrolled out of view, fails the test here.
        throw new AssertionError("no message " + subject);
    }
}
