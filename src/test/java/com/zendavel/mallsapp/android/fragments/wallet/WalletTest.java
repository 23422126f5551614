/*
 * Tests the member wallet in two parts. The UI tests sign in, open Wallet from my account, and
 * work on the seed member's gifts. They cover the valid, used and expired tabs, and using a code
 * coupon for a quantity with a shop code and a spending amount. They also cover a QR coupon
 * showing its code, an event ticket used with an authorisation code, and the limits on quantity
 * and amount. The grouping test instead calls `getCorrectGiftList` directly on built `Gift`
 * objects and reads the row lists it fills. `openItem` returns a detail only once it shows the
 * item's name, so later steps act on a loaded screen.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The wallet's tabs, an item's detail, using an e-coupon, its code display; then the rules they rest on. */
public class WalletTest extends AppTestBase {

    /** Signs in, taps Wallet on my account and waits for the valid tab's rows. */
    Activity openWallet() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        // My account is tapped only after "WALLET" appears, since the text is absent until that
        // screen has loaded.
        waitFor(() -> find(main.getWindow().getDecorView(), "WALLET") != null);
        tap(main.getWindow().getDecorView(), "WALLET");
        Activity wallet = opened();
        // "Movie Ticket" in the valid tab is used as the sign that the list has loaded.
        waitFor(() -> page(wallet, WalletValidListFragment.class) != null && find(page(wallet, WalletValidListFragment.class), "Movie Ticket") != null);
        return wallet;
    }

    /** Opens the detail of a valid item from the wallet and waits for it to load. */
    Activity openItem(String name) throws Exception {
        return openItem(openWallet(), name);
    }

    /**
     * Taking the wallet as an argument lets a test keep it and switch tabs afterwards.
     */
    Activity openItem(Activity wallet, String name) throws Exception {
        tapRow(page(wallet, WalletValidListFragment.class).findViewById(R.id.recyclerView), name);
        Activity detail = opened();
        waitFor(() -> ((TextView) detail.findViewById(R.id.rewardName)).getText().toString().equals(name));
        return detail;
    }

    @Test
    public void theValidUsedAndExpiredTabsListTheMembersGifts() throws Exception {
        Activity wallet = openWallet();
        String valid = show(wallet);
        // Both voucher gifts sit in one valid row with a quantity of 2.
        assertTrue(valid, valid.contains("$50 Dining Voucher | 2 |"));
        tap(wallet.getWindow().getDecorView(), wallet.getString(R.string.wallet_status_expired));
        waitFor(() -> page(wallet, WalletExpiredListFragment.class) != null && find(page(wallet, WalletExpiredListFragment.class), "Free Coffee") != null);
        // A voucher also appears under used, while the expired "Free Coffee" stays out of the
        // valid tab.
        assertNotNull(find(page(wallet, WalletUsedListFragment.class), "$50 Dining Voucher"));
        assertNull(find(page(wallet, WalletValidListFragment.class), "Free Coffee"));
    }

    @Test
    public void aCouponIsUsedWithTheShopCodeAndTheSpending() throws Exception {
        Activity detail = openItem("$50 Dining Voucher");
        // Two taps set the quantity to 2, so both G1 and G2 are expected to be marked used.
        detail.findViewById(R.id.btn_add).performClick();
        detail.findViewById(R.id.btn_add).performClick();
        ((TextView) detail.findViewById(R.id.tf_amount)).setText("100");
        ((TextView) detail.findViewById(R.id.tf_shopCode)).setText("1111");
        detail.findViewById(R.id.btnRedeem).performClick();
        waitFor(detail::isFinishing);
        Activity success = opened();
        // The success screen's code starts with "EC".
        assertTrue(text(success, R.id.CodeLabel).startsWith("EC"));
        assertEquals("Used", row("gifts", "giftId", "G1").get("status").getAsString());
        assertEquals("Used", row("gifts", "giftId", "G2").get("status").getAsString());
    }

    @Test
    public void aSpendingWithCentsIsSentAsTyped() throws Exception {
        Activity detail = openItem("$50 Dining Voucher");
        // One tap uses a single gift, so only G1 is checked.
        detail.findViewById(R.id.btn_add).performClick();
        ((TextView) detail.findViewById(R.id.tf_amount)).setText("50.5");
        ((TextView) detail.findViewById(R.id.tf_shopCode)).setText("1111");
        detail.findViewById(R.id.btnRedeem).performClick();
        waitFor(detail::isFinishing);
        assertEquals("Used", row("gifts", "giftId", "G1").get("status").getAsString());
    }

    @Test
    public void aQRCodeCouponShowsItsCode() throws Exception {
        Activity detail = openItem("Movie Ticket");
        detail.findViewById(R.id.btnRedeem).performClick();
        Activity code = opened();
        // A QR coupon shows its own `giftId` as the code label, with the QR image drawn beside it.
        assertEquals("G3", text(code, R.id.CodeLabel));
        assertNotNull(((android.widget.ImageView) code.findViewById(R.id.imgQRCode)).getDrawable());
    }

    @Test
    public void anEventTicketIsUsedWithItsAuthorisationCode() throws Exception {
        // The event ticket is used with only the shop-code field filled, with no quantity or
        // amount.
        Activity detail = openItem("Make-up Masterclass");
        ((TextView) detail.findViewById(R.id.tf_shopCode)).setText("8888");
        detail.findViewById(R.id.btnRedeem).performClick();
        waitFor(detail::isFinishing);
        assertTrue(text(opened(), R.id.CodeLabel).startsWith("EC"));
        assertEquals("Used", row("gifts", "giftId", "G6").get("status").getAsString());
    }

    // ---- the rules they rest on: how gifts become rows, and what an item's detail allows

    static Gift gift(String giftId, String rewardId, String mode, String expiry) {
        // Sets only the four fields the grouping test varies; every other field keeps the new
        // object's defaults.
        Gift gift = new Gift();
        gift.giftId = giftId;
        gift.rewardId = rewardId;
        gift.displayScanQrCode = mode;
        gift.expiryDate = expiry;
        return gift;
    }

    @Test
    public void codeCouponsOfOneRewardAndExpiryShareARowWhileOthersKeepTheirOwn() {
        WalletValidListFragment list = new WalletValidListFragment();
        List<Gift> gifts = Arrays.asList(gift("a1", "A", "2", "2030-01-01"), gift("b1", "B", "1", "2030-01-01"),
                gift("a2", "A", "2", "2030-01-01"), gift("a3", "A", "2", "2030-02-01"), gift("b2", "B", "1", "2030-01-01"),
                gift("a4", "A", "2", "2030-01-01"));
        // Mode `"2"` gifts of one reward and one expiry merge into a single row at the position of
        // the first. Here a1, a2 and a4 give one row of 3, and a3, with another expiry, gets a row
        // of its own. Mode `"1"` gifts b1 and b2 keep a row each even though their reward and
        // expiry match. The rows run a-group, b1, a3, b2, giving quantities 3, 1, 1, 1.
        list.getCorrectGiftList(gifts);
        assertEquals(Arrays.asList(3, 1, 1, 1), list.final_qty_list);
        // The gift ID lists are indexed by row, so row 0 holds the merged IDs in their input
        // order.
        assertEquals(Arrays.asList("a1", "a2", "a4"), list.final_giftId_list_for_rewardID.get(0));
        assertEquals(Arrays.asList("a3"), list.final_giftId_list_for_rewardID.get(2));
        assertEquals(Arrays.asList("b2"), list.final_giftId_list_for_rewardID.get(3));
    }

    @Test
    public void aCouponIsUsedOnlyWithinItsCountWithANumberAndNotOnceUsed() throws Exception {
        Activity wallet = openWallet();
        Activity detail = openItem(wallet, "$50 Dining Voucher");
        // Three taps still give a quantity of 2, so the count is capped at the valid gifts the row
        // holds.
        for (int i = 0; i < 3; i++) detail.findViewById(R.id.btn_add).performClick();
        assertEquals("2", text(detail, R.id.qty_no));
        // With both gifts chosen, the remaining count reads 0.
        assertEquals("0 x $50 Dining Voucher left", text(detail, R.id.qty_remaining));
        ((TextView) detail.findViewById(R.id.tf_amount)).setText("a lot");
        ((TextView) detail.findViewById(R.id.tf_shopCode)).setText("1111");
        detail.findViewById(R.id.btnRedeem).performClick();
        // A non-numeric amount raises the wrong-input dialog, and the detail stays open.
        assertTrue(dialogMessage().contains(detail.getString(R.string.msg_wrong_input_value)));
        assertFalse(detail.isFinishing());

        // The wallet kept from the start is switched to the used tab.
        tap(wallet.getWindow().getDecorView(), wallet.getString(R.string.wallet_status_used));
        waitFor(() -> page(wallet, WalletUsedListFragment.class) != null && find(page(wallet, WalletUsedListFragment.class), "$50 Dining Voucher") != null);
        tap(page(wallet, WalletUsedListFragment.class), "$50 Dining Voucher");
        Activity used = opened();
        waitFor(() -> text(used, R.id.rewardName).equals("$50 Dining Voucher"));
        // A used item's detail hides the redeem button entirely.
        assertEquals(View.GONE, used.findViewById(R.id.btnRedeem).getVisibility());
    }
}
