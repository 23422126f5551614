package com.zendavel.mallsapp.android.fragments.history;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.member.MemberPointHistoryFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardReceiptUploadFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/** M13: point history, receipt status with the resubmit of a rejected receipt, redemption records. */
public class HistoryJobsTest extends AppTestBase {

    Activity openHistory() throws Exception {
        MainActivity main = memberSignIn("PH0000001", "Passw0rd!");
        waitFor(() -> find(main.getWindow().getDecorView(), "HISTORY") != null);
        tap(main.getWindow().getDecorView(), "HISTORY");
        Activity history = opened();
        waitFor(() -> find(page(history, HistoryRedemptionRecordListFragment.class), "Movie Ticket") != null);
        return history;
    }

    static View page(Activity screen, Class<? extends Fragment> tab) {
        for (Fragment shown : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            for (Fragment child : shown.getChildFragmentManager().getFragments())
                if (tab.isInstance(child)) return child.getView();
        return null;
    }

    static String rows(View page) {
        StringBuilder out = new StringBuilder();
        collect(page, out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void theRedemptionRecordsListTheGiftsRedeemed() throws Exception {
        Activity history = openHistory();
        String records = rows(page(history, HistoryRedemptionRecordListFragment.class));
        assertTrue(records, records.contains("Movie Ticket") && records.contains("$50 Dining Voucher"));
        assertFalse(records, records.contains("Urban Threads") || records.contains("Make-up Masterclass"));
    }

    @Test
    public void thePointHistoryListsEarningsAndSpendingByMonth() throws Exception {
        Activity history = openHistory();
        tap(history.getWindow().getDecorView(), history.getString(R.string.point_history));
        waitFor(() -> page(history, MemberPointHistoryFragment.class) != null && rows(page(history, MemberPointHistoryFragment.class)).contains("Make-up Masterclass"));
        RecyclerView list = page(history, MemberPointHistoryFragment.class).findViewById(R.id.recyclerView);
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
        Set<String> months = new LinkedHashSet<>();
        for (int daysAgo : new int[]{2, 8, 10, 14, 18}) months.add(LocalDate.now().minusDays(daysAgo).format(month));
        assertEquals("one header a month and one row a transaction", months.size() + 5, list.getAdapter().getItemCount());
        assertTrue(rows(list).startsWith(months.iterator().next() + " | Make-up Masterclass | "));
    }

    @Test
    public void aReceiptRejectedByTheMallShowsItsReasonAndIsResubmitted() throws Exception {
        server.reviewReceipt("ST2", false, "Amount unreadable");
        Activity history = openHistory();
        tap(history.getWindow().getDecorView(), history.getString(R.string.history_tab_receipt_status));
        RecyclerView list = page(history, HistoryReceiptStatusListFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0 && rows(list.getChildAt(0)).startsWith("Gadget Hub"));
        View receipt = list.getChildAt(0);
        assertTrue(rows(receipt).contains(history.getString(R.string.rejected)));
        assertFalse(rows(receipt).contains("Amount unreadable"));
        receipt.performClick();
        waitFor(() -> rows(list.getChildAt(0)).contains("Amount unreadable"));
        tap(list.getChildAt(0), history.getString(R.string.btn_resubmit));
        Activity upload = opened();
        Fragment form = ((FragmentActivity) upload).getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(form instanceof MembershipRewardReceiptUploadFragment);
        assertEquals("ST2", form.getArguments().getString("rejectedSalesHistoryId"));
    }
}
