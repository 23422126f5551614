/*
 * Signs in as a member and registers for an exclusive event through its steps: calendar date,
 * guest count, time slot, terms, preview, confirmation and the success screen. The helpers must be
 * called in order, since each one works on the activity the previous one opened, and time slots
 * come back through returnResult. The server data is changed per test to fill sessions, lengthen
 * the terms or refuse the registration. The success test checks the point balance and the reserved
 * seats, and the other tests check how enrollment limits guests and slots and requires the terms
 * to be read.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** An exclusive event's detail, enrollment (date, guests, time slot, T&C), the preview, the registration and its success; then the rules they rest on. */
public class ExclusiveEventTest extends AppTestBase {

    /** Signs in, taps the event on my account's VIC promotions and opens the enrollment of its first item. */
    Activity openEnrollment() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        tap(main.getWindow().getDecorView(), "VIC Member Night");
        Activity event = opened();
        // The event page fills its items after opening, so the add button is only tapped once the
        // first item is shown.
        waitFor(() -> find(event.getWindow().getDecorView(), "Make-up Masterclass") != null);
        event.findViewById(R.id.btnAddEvent).performClick();
        return opened();
    }

    /** Taps the day of the calendar, as a user picks a date. */
    static void pickDay(Activity enroll, LocalDate day) throws Exception {
        // The calendar is searched for the day-of-month text, so only a day that is enabled and
        // shown can match.
        View found = day(enroll.findViewById(R.id.calendarView), String.valueOf(day.getDayOfMonth()));
        if (found == null) throw new AssertionError("no selectable day " + day);
        found.performClick();
    }

    static View day(View view, String text) {
        // The search is depth-first and stops at the first match, and the isShown check skips
        // cells that are off screen.
        if (view instanceof CheckedTextView && view.isEnabled() && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = day(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The time-slot list's choice, handed back to the enrollment as Android hands a result. */
    static void pickTimeSlot(Activity enroll, int row) throws Exception {
        Activity slots = opened();
        ListView list = slots.findViewById(R.id.shopListView);
        // The tapped row's view and its position (also given as the id) go to the list's item
        // click, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The slot list is started for a result, so its choice reaches the enrollment only when
        // the result is handed back.
        returnResult(slots, enroll);
    }

    /** Picks the day, two guests, the first time slot and accepts the terms, then opens the preview. */
    Activity preview(Activity enroll, LocalDate day) throws Exception {
        pickDay(enroll, day);
        waitFor(() -> enroll.findViewById(R.id.step2View).isShown());
        enroll.findViewById(R.id.btnAdd).performClick();
        // Two taps make two guests, and the success balance is worked out from that count.
        enroll.findViewById(R.id.btnAdd).performClick();
        enroll.findViewById(R.id.btnTimeSlot).performClick();
        pickTimeSlot(enroll, 0);
        // The terms view appears only after a slot has been chosen.
        assertTrue(enroll.findViewById(R.id.tncView).isShown());
        enroll.findViewById(R.id.fp).performClick();
        // Enroll Now is only enabled once the terms are ticked.
        assertTrue(enroll.findViewById(R.id.btnEnrollNow).isEnabled());
        enroll.findViewById(R.id.btnEnrollNow).performClick();
        return opened();
    }

    @Test
    public void aMemberRegistersForAnExclusiveEvent() throws Exception {
        // A day three days ahead has a session with seats in the test data.
        LocalDate day = LocalDate.now().plusDays(3);
        Activity preview = preview(openEnrollment(), day);
        // The preview shows the chosen day in ISO form, e.g. 2024-05-03 for that day.
        assertEquals(day.toString(), text(preview, R.id.eventPeriod));
        preview.findViewById(R.id.btnEnrollNow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(preview::isFinishing);
        Activity success = opened();
        // The balance handed on from my account's card (its latest bucket, 800) less 2 guests x 100 points.
        assertEquals(success.getString(R.string.enrolment_point_balance).replace("%@", "600"), text(success, R.id.pointBal));
        // The registration is recorded on the server: session RS1 now has 4 reserved seats.
        assertEquals(4, row("eventSessions", "sessionId", "RS1").get("seatsReserved").getAsInt());
    }

    // ---- the rules enrollment rests on: dates with seats, guests within the seats, time slots with room, terms read

    @Test
    public void enrollmentKeepsGuestsWithinTheSeatsOffersSlotsWithRoomAndWantsTheTermsRead() throws Exception {
        // Reserving 10 seats on RS3 leaves the day four days ahead with no session to offer.
        row("eventSessions", "sessionId", "RS3").addProperty("seatsReserved", 10);
        // Repeating the terms 100 times makes them longer than their scroll view, so reading them
        // means scrolling.
        row("registrationEvents", "eventId", "RE1").addProperty("tac", "<p>One registration per member.</p>".repeat(100));
        Activity enroll = openEnrollment();
        pickDay(enroll, LocalDate.now().plusDays(4));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().equals("No Session"));
        // A day without a session is refused: the dialog says so and the calendar is left without
        // a selected date.
        assertNull(((MaterialCalendarView) enroll.findViewById(R.id.calendarView)).getSelectedDate());

        pickDay(enroll, LocalDate.now().plusDays(3));
        waitFor(() -> enroll.findViewById(R.id.step2View).isShown());
        for (int i = 0; i < 9; i++) enroll.findViewById(R.id.btnAdd).performClick();
        // Nine taps give 8: the guest count stops at the seats the chosen day can still hold.
        assertEquals("8", text(enroll, R.id.guestNo));
        enroll.findViewById(R.id.btnTimeSlot).performClick();
        Activity slots = opened();
        // With 8 guests, only one time slot has room for all of them.
        assertEquals(1, ((ListView) slots.findViewById(R.id.shopListView)).getAdapter().getCount());
        // This takes the slot list's start request off the queue, so the next opened() sees the
        // later launch.
        shadowOf(enroll).getNextStartedActivityForResult();

        // Going down to 7 guests lets a slot be picked before the terms are tried.
        enroll.findViewById(R.id.btnMinus).performClick();
        enroll.findViewById(R.id.btnTimeSlot).performClick();
        pickTimeSlot(enroll, 0);
        enroll.findViewById(R.id.fp).performClick();
        // Ticking the terms before scrolling to their end gives the read-the-terms error, and
        // Enroll Now stays disabled.
        assertEquals(enroll.getString(R.string.error_read_tac), dialogMessage());
        assertFalse(enroll.findViewById(R.id.btnEnrollNow).isEnabled());
        NestedScrollView terms = enroll.findViewById(R.id.scroll_textView);
        terms.scrollTo(0, terms.getChildAt(0).getHeight() - terms.getHeight());
        // The looper is idled so the scroll listener records the terms as read.
        shadowOf(Looper.getMainLooper()).idle();
        enroll.findViewById(R.id.fp).performClick(); // the tap while unread had already ticked the choice: this clears it
        assertFalse(enroll.findViewById(R.id.btnEnrollNow).isEnabled());
        enroll.findViewById(R.id.fp).performClick();
        assertTrue(enroll.findViewById(R.id.btnEnrollNow).isEnabled());

        // Lowering the guest count again clears the chosen slot ("--") and hides the terms until
        // another slot is picked.
        enroll.findViewById(R.id.btnMinus).performClick();
        assertEquals("--", text(enroll, R.id.sessionSelected));
        assertFalse(enroll.findViewById(R.id.tncView).isShown());
    }

    @Test
    public void aRegistrationTheServerRefusesLeavesTheMemberOnThePreview() throws Exception {
        Activity preview = preview(openEnrollment(), LocalDate.now().plusDays(3));
        // Changing the data after the preview is built means the server turns down the two guests
        // when the registration is sent.
        row("eventSessions", "sessionId", "RS1").addProperty("seatsReserved", 9);
        preview.findViewById(R.id.btnEnrollNow).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error dialog is a new dialog, different from the confirmation, and it must be
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogMessage().length() > 0);
        // After a refusal the preview stays open so the member can try again.
        assertFalse(preview.isFinishing());
    }
}
