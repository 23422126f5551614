package com.zendavel.mallsapp.android.fragments.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.List;
import java.util.Set;

/** M13: point history, receipt status with the resubmit of a rejected receipt, redemption records; then the rules they rest on. */
public class HistoryTest extends AppTestBase {

    Activity openHistory() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        // A resubmission may carry the rejected receipt's date, however old: its date picker has no lower bound.
        waitFor(() -> upload.findViewById(R.id.btnSelectReceiptDate) != null);
        upload.findViewById(R.id.btnSelectReceiptDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(date.getDatePicker().getMinDate() < System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The member fills the receipt in again and submits it from its summary.
        upload.findViewById(R.id.btnSelectShopName).performClick();
        Activity shops = opened();
        ListView shopList = shops.findViewById(R.id.shopListView);
        waitFor(() -> shopList.getChildCount() > 0 && find(shopList, "Gadget Hub") != null);
        for (int i = 0; i < shopList.getChildCount(); i++)
            if (find(shopList.getChildAt(i), "Gadget Hub") != null) shadowOf(shopList).performItemClick(i);
        handResult(shops, upload);
        ((TextView) upload.findViewById(R.id.receiptNo)).setText("R1003");
        ((TextView) upload.findViewById(R.id.amount)).setText("1200");
        upload.findViewById(R.id.btnSelectPaymentType).performClick();
        Activity payment = opened();
        GridView types = payment.findViewById(R.id.paymentGrid);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        shadowOf(types).performItemClick(0);
        handResult(payment, upload);
        photograph(upload, R.id.btnUpload1stReceipt);
        photograph(upload, R.id.btnUploadEPayment);
        upload.findViewById(R.id.btnNext).performClick();
        Activity summary = opened();
        summary.findViewById(R.id.fp).performClick();
        summary.findViewById(R.id.btnSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(summary::isFinishing);
        JsonArray receipts = server.db.getAsJsonArray("salesTransactions");
        assertEquals("ST2", receipts.get(receipts.size() - 1).getAsJsonObject().get("rejectedSalesHistoryId").getAsString());
        assertFalse(row("salesTransactions", "salesHistoryId", "ST2").get("allowToResubmit").getAsBoolean());
    }

    /** Hands the finished screen's result to the screen that started it for a result, as Android does. */
    static void handResult(Activity finished, Activity to) {
        ShadowActivity.IntentForResult started;
        do started = shadowOf(to).getNextStartedActivityForResult();
        while (started.intent != finished.getIntent());
        shadowOf(to).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo for the slot with the camera (a plain picture written where the form asks) and masks it. */
    static void photograph(Activity form, int slot) throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(camera, capture);
        form.findViewById(slot).performClick();
        Activity source = opened();
        source.findViewById(R.id.btnCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        handResult(source, form);
        Intent shot = null;
        for (Intent i; (i = shadowOf(form).getNextStartedActivity()) != null; ) if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) shot = i;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        Activity mask = opened();
        View screen = mask.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        mask.findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the rules: a receipt's status word, its details once expanded, and its resubmit

    @Test
    public void eachReceiptStatusShowsItsWordItsDetailsWhenExpandedAndResubmitOnlyWhenAllowed() {
        UserResponseLoginByMall.SessionKeyBundle club = new UserResponseLoginByMall.SessionKeyBundle();
        club.memberClub = "4";
        MemberManager.getInstance().setSessionKeyList(new ArrayList<>(List.of(club)));
        Context context = RuntimeEnvironment.getApplication();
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
            receipt.allowToResubmit = c[0].equals("4");
            cell.configureCellWithData(receipt, 0, 0);
            assertEquals(c[0], View.GONE, cell.findViewById(R.id.expanded_view).getVisibility());
            cell.hideExpandView = false;
            cell.configureCellWithData(receipt, 0, 0);
            assertEquals(c[0], c[1], ((TextView) cell.findViewById(R.id.status)).getText().toString());
            assertEquals(c[0], !c[2].equals("-"), cell.findViewById(R.id.expanded_view).getVisibility() == View.VISIBLE);
            assertEquals(c[0], c[2].equals("s"), cell.findViewById(R.id.successStackView).getVisibility() == View.VISIBLE);
            assertEquals(c[0], c[2].equals("r"), cell.findViewById(R.id.rejectedStackView).getVisibility() == View.VISIBLE);
            assertEquals(c[0], receipt.allowToResubmit, cell.findViewById(R.id.btnResubmit).getVisibility() == View.VISIBLE);
        }
    }
}
