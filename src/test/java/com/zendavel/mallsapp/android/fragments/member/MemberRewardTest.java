/*
 * Drives a gift redemption end to end through the app's screens and checks it against `server.db`.
 * It signs in as the seed member and opens the redemption catalogue. It then opens a voucher's
 * detail, confirms the redeem dialog, and matches the success screen's reference against the
 * newest gift row. The catalogue activity is kept for the whole test, so its lifecycle can be
 * replayed at the end and its point balance read a second time.
 */
package com.zendavel.mallsapp.android.fragments.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.DialogOverlayFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Gift redemption from my account, with the points taken, the success notice. */
public class MemberRewardTest extends AppTestBase {

    /**
     * Returns only once the catalogue's shown text includes the voucher, so callers can read the
     * balance label at once.
     */
    Activity catalogue() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        tapRow(main.findViewById(R.id.menuItemGridView), "REDEMPTION");
        Activity gifts = next();
        waitFor(() -> show(gifts).contains("$50 Dining Voucher"));
        return gifts;
    }

    /**
     * Reads the label's whole text, and callers match only its end, so any wording before the
     * number is ignored.
     */
    static String balance(Activity gifts) {
        return ((TextView) gifts.findViewById(R.id.lblPointBalance)).getText().toString();
    }

    @Test
    public void redeemingAGiftTakesItsPointsAndShowsTheReference() throws Exception {
        Activity gifts = catalogue();
        // The balance text doubles as the failure message, so a mismatch shows what the label
        // actually held.
        assertTrue(balance(gifts), balance(gifts).endsWith("1,200"));
        tapRow(gifts.findViewById(R.id.recyclerView), "$50 Dining Voucher");
        Activity detail = next();
        waitFor(() -> show(detail).contains("$50 Dining Voucher"));
        tap(detail.findViewById(R.id.btnRedeem));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity success = next();
        assertTrue(shown(success) instanceof DialogOverlayFragment);
        // The newest gift is taken to be the last element of the server's `gifts` array.
        JsonObject gift = server.db.getAsJsonArray("gifts").get(server.db.getAsJsonArray("gifts").size() - 1).getAsJsonObject();
        assertTrue(show(success), show(success).contains("Ref: " + gift.get("giftId").getAsString()));
        tap(success.findViewById(R.id.btn));
        // Closing the success screen is expected to finish the detail activity beneath it as well.
        assertTrue(detail.isFinishing());

        // The catalogue comes back and reads the balance again: 1,200 less the voucher's 500.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // The three calls follow the lifecycle order for an activity returning to the front, and
        // the new balance is awaited rather than asserted straight away.
        host.callActivityOnStop(gifts);
        host.callActivityOnRestart(gifts);
        host.callActivityOnStart(gifts);
        waitFor(() -> balance(gifts).endsWith("700"));
    }
}
