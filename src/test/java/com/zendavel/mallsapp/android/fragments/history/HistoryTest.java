/*
 * Drives the member's history screens end to end: openHistory signs in, taps HISTORY and hands
 * back the new screen only once its redemption records have loaded, and the tests go on from there
 * by switching tabs, reading list texts and checking what the server's db holds afterwards. The
 * resubmit test first marks receipt ST2 rejected on the server, then follows that row through
 * expansion, the upload form, its summary and the confirm dialog, and checks that the stored
 * transaction points back to ST2. The last test opens no screen: it configures a
 * ReceiptStatusListItemCell directly for a table of statuses and checks which parts it shows.
 */
package com.zendavel.mallsapp.android.fragments.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.core.UserSalesTransactionHistory;
import com.zendavel.mallsapp.android.fragments.member.MemberPointHistoryFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardReceiptUploadFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uiwidgets.ReceiptStatusListItemCell;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import java.time.LocalDate;
import java.util.ArrayList;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.List;
import java.util.Set;

/** Point history, receipt status with the resubmit of a rejected receipt, redemption records; then the rules they rest on. */
public class HistoryTest extends AppTestBase {

    /**
     * Waiting for a known record rather than for the fragment alone means callers can read or tap
     * the history screen without racing its first load.
     */
    Activity openHistory() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        waitFor(() -> find(main.getWindow().getDecorView(), "HISTORY") != null);
        tap(main.getWindow().getDecorView(), "HISTORY");
        Activity history = opened();
        waitFor(() -> find(page(history, HistoryRedemptionRecordListFragment.class), "Movie Ticket") != null);
        return history;
    }

    @Test
    public void theRedemptionRecordsListTheGiftsRedeemed() throws Exception {
        Activity history = openHistory();
        String records = texts(page(history, HistoryRedemptionRecordListFragment.class));
        assertTrue(records, records.contains("Movie Ticket") && records.contains("$50 Dining Voucher"));
        // Names that belong to other histories, such as the point-history entry Make-up
        // Masterclass, must not turn up among the redemption records.
        assertFalse(records, records.contains("Urban Threads") || records.contains("Make-up Masterclass"));
    }

    @Test
    public void thePointHistoryListsEarningsAndSpendingByMonth() throws Exception {
        Activity history = openHistory();
        tap(history.getWindow().getDecorView(), history.getString(R.string.point_history));
        // Both conditions are needed: the tab's fragment can exist before its rows arrive, and
        // page() is null until the tab has been shown.
        waitFor(() -> page(history, MemberPointHistoryFragment.class) != null && texts(page(history, MemberPointHistoryFragment.class)).contains("Make-up Masterclass"));
        RecyclerView list = page(history, MemberPointHistoryFragment.class).findViewById(R.id.recyclerView);
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
        Set<String> months = new LinkedHashSet<>();
        // The five transactions are taken as dated 2, 8, 10, 14 and 18 days back, and the
        // LinkedHashSet keeps their distinct months, newest first; on the 5th of a month they span
        // two months, so 2 + 5 = 7 items are expected, while on the 25th all fall in one month and
        // 1 + 5 = 6.
        for (int daysAgo : new int[]{2, 8, 10, 14, 18}) months.add(LocalDate.now().minusDays(daysAgo).format(month));
        assertEquals("one header a month and one row a transaction", months.size() + 5, list.getAdapter().getItemCount());
        // The newest month's header comes first, directly followed by the most recent transaction,
        // so headers precede their rows and the list runs newest first.
        assertTrue(texts(list).startsWith(months.iterator().next() + "\nMake-up Masterclass\n"));
    }

    @Test
    public void aReceiptRejectedByTheMallShowsItsReasonAndIsResubmitted() throws Exception {
        // The upload form reached through resubmit uses the camera and storage, so both
        // permissions are granted before the app starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The rejection and its reason are set on the server before history is opened, so the
        // receipt list arrives with ST2 already rejected.
        server.reviewReceipt("ST2", false, "Amount unreadable");
        Activity history = openHistory();
        tap(history.getWindow().getDecorView(), history.getString(R.string.history_tab_receipt_status));
        RecyclerView list = page(history, HistoryReceiptStatusListFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).startsWith("Gadget Hub"));
        View receipt = list.getChildAt(0);
        assertTrue(texts(receipt).contains(history.getString(R.string.rejected)));
        // Collapsed, the row shows the status word but not the reason; the click below expands it,
        // and the row is then looked up again because the list rebinds its children.
        assertFalse(texts(receipt).contains("Amount unreadable"));
        receipt.performClick();
        waitFor(() -> texts(list.getChildAt(0)).contains("Amount unreadable"));
        tap(list.getChildAt(0), history.getString(R.string.btn_resubmit));
        Activity upload = opened();
        Fragment form = ((FragmentActivity) upload).getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(form instanceof MembershipRewardReceiptUploadFragment);
        // The form receives the rejected receipt's id under rejectedSalesHistoryId; the same id
        // must reach the stored transaction checked at the end.
        assertEquals("ST2", form.getArguments().getString("rejectedSalesHistoryId"));
        // A resubmission may carry the rejected receipt's date, however old: its date picker has no lower bound.
        waitFor(() -> upload.findViewById(R.id.btnSelectReceiptDate) != null);
        upload.findViewById(R.id.btnSelectReceiptDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The 365L keeps the arithmetic in long: a year is 31,536,000,000 ms, well past the int
        // maximum of about 2.1 billion.
        assertTrue(date.getDatePicker().getMinDate() < System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
        // Confirming the dialog sets the receipt date, which the form otherwise refuses with its
        // date error.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The member fills the receipt in again and submits it from its summary.
        fill(upload, 0, "Gadget Hub", "R1003", "1200");
        upload.findViewById(R.id.btnNext).performClick();
        Activity summary = opened();
        // Ticking fp enables btnSubmit, which stays disabled until then, as the receipt test
        // checks.
        summary.findViewById(R.id.fp).performClick();
        summary.findViewById(R.id.btnSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(summary::isFinishing);
        JsonArray receipts = server.db.getAsJsonArray("salesTransactions");
        // The resubmission is the last stored transaction, and it carries the id of the rejected
        // one.
        assertEquals("ST2", receipts.get(receipts.size() - 1).getAsJsonObject().get("rejectedSalesHistoryId").getAsString());
    }

    // ---- the rules: a receipt's status word, its details once expanded, and its resubmit

    @Test
    public void eachReceiptStatusShowsItsWordItsDetailsWhenExpandedAndResubmitOnlyWhenAllowed() {
        // One session key bundle with memberClub "4" goes into the MemberManager singleton before
        // any cell is configured; the ArrayList wrapper makes the list mutable, which List.of
        // alone is not.
        UserResponseLoginByMall.SessionKeyBundle club = new UserResponseLoginByMall.SessionKeyBundle();
        club.memberClub = "4";
        MemberManager.getInstance().setSessionKeyList(new ArrayList<>(List.of(club)));
        Context context = RuntimeEnvironment.getApplication();
        // An empty details code means expanded without either stack: status 2 expects
        // expanded_view visible but neither successStackView nor rejectedStackView, while 3 shows
        // only the success stack and 4 only the rejected one.
        String[][] cases = { // status, word, details shown when expanded (- none, s success, r rejected)
                {"1", "Draft", "-"}, {"2", context.getString(R.string.pending), ""}, {"3", context.getString(R.string.approved), "s"},
                {"4", context.getString(R.string.rejected), "r"}, {"5", context.getString(R.string.voided), "-"},
                {"9", context.getString(R.string.pending_for_review), "-"}};
        for (String[] c : cases) {
            ReceiptStatusListItemCell cell = new ReceiptStatusListItemCell(context);
            UserSalesTransactionHistory receipt = new UserSalesTransactionHistory();
            receipt.status = c[0];
            receipt.salesAmount = "800";
            receipt.pointsEarned = "80";
            receipt.rejectedReason = "Receipt image unclear";
            // Only status 4 allows resubmit, so the final assertion expects btnResubmit on the
            // rejected case alone.
            receipt.allowToResubmit = c[0].equals("4");
            cell.configureCellWithData(receipt, 0, 0);
            // On the first configuration hideExpandView is still at its initial value, and the
            // expanded view is GONE for every status.
            assertEquals(c[0], View.GONE, cell.findViewById(R.id.expanded_view).getVisibility());
            cell.hideExpandView = false;
            // The same cell is configured a second time once hideExpandView is cleared, so the
            // checks below see it redrawn as expanded.
            cell.configureCellWithData(receipt, 0, 0);
            assertEquals(c[0], c[1], ((TextView) cell.findViewById(R.id.status)).getText().toString());
            assertEquals(c[0], !c[2].equals("-"), cell.findViewById(R.id.expanded_view).getVisibility() == View.VISIBLE);
            assertEquals(c[0], c[2].equals("s"), cell.findViewById(R.id.successStackView).getVisibility() == View.VISIBLE);
            assertEquals(c[0], c[2].equals("r"), cell.findViewById(R.id.rejectedStackView).getVisibility() == View.VISIBLE);
            assertEquals(c[0], receipt.allowToResubmit, cell.findViewById(R.id.btnResubmit).getVisibility() == View.VISIBLE);
        }
    }
}
