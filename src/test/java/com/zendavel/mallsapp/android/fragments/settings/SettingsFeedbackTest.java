/*
 * Tests the feedback form, reached from the drawer. A valid send must open the success overlay,
 * clear the form, and store a case holding the name and comment. A blank name keeps submit
 * disabled, and the comment counter tops out at 500. A contact the server refuses shows the
 * server's message in a dialog, opens no overlay, and leaves the typed name in place.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.DialogOverlayFragment;

import org.junit.Test;

/** The feedback form, its rules, and a server's refusal. */
public class SettingsFeedbackTest extends BrowseTestBase {

    @Test
    public void feedbackSentAndTheFormCleared() throws Exception {
        MainActivity main = startApp();
        SettingsFeedbackFragment form = open(main);
        form.name.setText("Amy Chan");
        form.phone.setText("91234567");
        form.comment.setText("More seats, please.");
        // The counter counts characters: "More seats, please." is 19 of the 500 allowed.
        assertEquals("19/500", form.textcount.getText().toString());
        tap(form.btnSubmit);
        shown((OverlayActivity) opened(), DialogOverlayFragment.class);
        // The form is cleared once the success overlay has opened.
        assertEquals("", form.name.getText().toString());
        // The first `cases` row is read as the one just sent.
        JsonObject sent = server.db.getAsJsonArray("cases").get(0).getAsJsonObject();
        assertEquals("Amy Chan", sent.get("customerName").getAsString());
        assertEquals("More seats, please.", sent.get("description").getAsString());
    }

    @Test
    public void blankFieldLongCommentAndTheServersRefusal() throws Exception {
        MainActivity main = startApp();
        SettingsFeedbackFragment form = open(main);
        form.name.setText("  ");
        form.phone.setText("91234567");
        form.comment.setText("x".repeat(600));
        // 600 characters are typed, yet the counter reads 500/500.
        assertEquals("500/500", form.textcount.getText().toString());
        // A name made only of spaces keeps submit disabled, as if it were empty.
        assertFalse(form.btnSubmit.isEnabled());
        form.name.setText("Amy Chan");
        assertTrue(form.btnSubmit.isEnabled());

        form.phone.setText("1234");   // too short for a phone number: the server refuses the case
        tap(form.btnSubmit);
        // The refusal comes back as a dialog carrying the server's own wording.
        assertEquals("Invalid contact: give a phone number or an email address", shadowOf(dialog()).getMessage().toString());
        // No overlay is started on refusal, and the next line shows the form was not cleared.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Amy Chan", form.name.getText().toString());
    }

    private static SettingsFeedbackFragment open(MainActivity main) throws InterruptedException {
        // The form is reached through the drawer's privacy and terms entry.
        drawer(main, R.string.privacy__terms, 0);
        return shown(main, SettingsFeedbackFragment.class);
    }
}
