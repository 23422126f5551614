/*
 * Tests receipt upload for points: form grants camera and storage, signs in, opens RECEIPTUPLOAD
 * from my account, passes the reminder and returns the form once it is ready. One test fills two
 * receipts, checks the summary and submits it, then compares the last stored transactions in
 * server.db; another presses Next after each field in turn to check that the validation messages
 * come in a fixed order; the third steps through the receipt requirements.
 */
package com.zendavel.mallsapp.android.fragments.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.api.models.rewards.Receipt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Receipt upload for points, from the reminder through the form and its summary to the submission. */
public class MemberReceiptTest extends AppTestBase {

    /** Signs in, opens the receipt upload from my account and passes its reminder; returns the form once it is ready. */
    Activity form() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        tapRow(main.findViewById(R.id.menuItemGridView), "RECEIPTUPLOAD");
        Activity reminder = next();
        waitFor(() -> show(reminder).contains("Photograph the receipt."));
        tap(reminder.findViewById(R.id.btnNext));
        Activity form = next();
        waitFor(() -> form.findViewById(R.id.btnSelectShopName) != null);
        return form;
    }

    @Test
    public void twoReceiptsWithMaskedPhotosAreSubmittedFromTheirSummary() throws Exception {
        Activity form = form();
        fill(form, 0, "Urban Threads", "A1234", "500");
        // The row after the first receipt is the footer, and its add button makes the second
        // receipt, row 1.
        tap(row(form, 1).findViewById(R.id.addBtn));   // the footer, below the first receipt
        fill(form, 1, "Gadget Hub", "B5678", "1200");
        tap(form.findViewById(R.id.btnNext));
        Activity summary = next();
        // Each receipt hands on its own photos, which the summary uploads.
        List<Receipt> handedOn = (List<Receipt>) summary.getIntent().getSerializableExtra("receipts");
        // The list is cast unchecked from the intent's serializable extra; the two receipts must
        // not share photo paths.
        assertNotEquals(handedOn.get(0).path_receiptImg_1, handedOn.get(1).path_receiptImg_1);
        assertNotEquals(handedOn.get(0).path_slipImg, handedOn.get(1).path_slipImg);
        tall(summary.findViewById(R.id.recyclerView));
        // The date defaults to today, shown as dd/MM/yyyy; amounts are shown with a thousands
        // separator, 1200 as HK$ 1,200.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertTrue(show(summary), show(summary).contains("Urban Threads | " + today + " | HK$ 500") && show(summary).contains("Gadget Hub | " + today + " | HK$ 1,200"));

        tap(summary.findViewById(R.id.lbl_tnc));
        Activity terms = next();
        waitFor(() -> show(terms).contains("Receipts of the member only."));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.btnSubmit).getVisibility());
        // Submit is visible but disabled until fp is ticked below.
        assertTrue(!summary.findViewById(R.id.btnSubmit).isEnabled());
        tap(summary.findViewById(R.id.fp));
        tap(summary.findViewById(R.id.btnSubmit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(summary::isFinishing);
        Activity success = next();
        assertTrue(shown(success) instanceof MemberGiftRedemptionSuccessFragment);
        assertTrue(show(success), show(success).contains("Your receipts have been sent. Points are added once they are approved."));
        // The summary's result goes back to the form, which must finish on it.
        returnResult(summary, form);
        assertTrue(form.isFinishing());

        JsonArray receipts = server.db.getAsJsonArray("salesTransactions");
        for (int i = 0; i < 2; i++) {
            // The last two transactions are read in order, the first receipt at size - 2; each is
            // joined into member, shop id, receipt number, amount, payment type and image count,
            // with Urban Threads stored as SH1 and Gadget Hub as SH6.
            JsonObject receipt = receipts.get(receipts.size() - 2 + i).getAsJsonObject();
            assertEquals(i == 0 ? "PH0000001 SH1 A1234 500 Visa 2" : "PH0000001 SH6 B5678 1200 Visa 2", String.join(" ", receipt.get("memberNo").getAsString(),
                    receipt.get("shopId").getAsString(), receipt.get("receiptNo").getAsString(), receipt.get("salesAmount").getAsString(),
                    receipt.get("paymentType").getAsString(), String.valueOf(receipt.getAsJsonArray("images").size())));
        }
    }

    @Test
    public void formChecksEachRuleInTurnAndKeepsDatesWithinTheSubmissionPeriod() throws Exception {
        Activity form = form();
        // A one-element array lets the lambda store each dialog message, since a lambda cannot
        // assign a local variable.
        String[] errors = new String[1];
        Runnable next = () -> {
            tap(form.findViewById(R.id.btnNext));
            errors[0] = dialogMessage();
        };
        next.run();
        assertEquals(form.getString(R.string.error_shop), errors[0]);
        pickShop(form, row(form, 0), "Urban Threads");
        next.run();
        assertEquals(form.getString(R.string.error_date), errors[0]);

        tap(form.findViewById(R.id.btnSelectReceiptDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // VIC Club takes receipts of the last 7 days, today included.
        LocalDate earliest = Instant.ofEpochMilli(picker.getDatePicker().getMinDate()).atZone(ZoneId.systemDefault()).toLocalDate();
        // The picker's minimum date in milliseconds is turned into a local date in the device's
        // time zone, so the time of day does not matter; six days back plus today make the seven
        // days.
        assertEquals(LocalDate.now().minusDays(6), earliest);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        next.run();
        assertEquals(form.getString(R.string.error_no), errors[0]);

        type(form, R.id.receiptNo, "A1234");
        next.run();
        assertEquals(form.getString(R.string.error_amount), errors[0]);
        type(form, R.id.amount, "12a");
        // Input with a letter is dropped as a whole, not just the letter, leaving only the $
        // prefix.
        assertEquals("$ ", ((TextView) form.findViewById(R.id.amount)).getText().toString());
        type(form, R.id.amount, "12");
        assertEquals("$ 12", ((TextView) form.findViewById(R.id.amount)).getText().toString());
        next.run();
        // An amount of 12 is under the minimum, and the message names the range of 100 to 50,000.
        assertTrue(errors[0], errors[0].contains("100") && errors[0].contains("50,000"));
        // 50,000 itself passes, so the upper bound is inclusive.
        type(form, R.id.amount, "50000");
        next.run();
        assertEquals(form.getString(R.string.error_payment_type), errors[0]);
        tap(form.findViewById(R.id.btnSelectPaymentType));
        Activity payment = next();
        GridView types = payment.findViewById(R.id.paymentGrid);
        waitFor(() -> types.getChildCount() > 0);
        // The first payment type is picked, and the payment screen's result is returned to the
        // form.
        shadowOf(types).performItemClick(0);
        returnResult(payment, form);
        next.run();
        // With no photo taken, the receipt image is the last rule checked.
        assertEquals(form.getString(R.string.error_receipt_image), errors[0]);
    }

    @Test
    public void requirementsWalkThroughItsThreeSteps() throws Exception {
        Activity form = form();
        tap(form.findViewById(R.id.btnUpload1stReceipt));
        Activity source = next();
        // The requirement button on the photo source screen returns its result to the form, and
        // the form then opens the requirement screen.
        tap(source.findViewById(R.id.btnRequirement));
        returnResult(source, form);
        Activity requirement = next();
        assertTrue(shown(requirement) instanceof com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardReceiptRequirementFragment);
        // Each of the three steps must show its title before Next moves on; after the third, Next
        // closes the screen.
        for (int step = 1; step <= 3; step++) {
            assertTrue(show(requirement).contains(requirement.getString(step == 1 ? R.string.requirement_step_1_title
                    : step == 2 ? R.string.requirement_step_2_title : R.string.requirement_step_3_title)));
            tap(requirement.findViewById(R.id.btnNext));
        }
        assertTrue(requirement.isFinishing());
    }

}
