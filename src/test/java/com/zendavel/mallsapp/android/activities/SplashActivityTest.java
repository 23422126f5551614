/*
 * Drives the splash launch chain against the seeded update rules and member state. requireVersion2
 * raises the active rule's minimum version above the installed one, then a soft rule shows a
 * prompt with a skip button and a hard one shows a non-cancelable prompt without it. prompt waits
 * for a dialog newer than the one passed in, so a repeated prompt after updating is told apart
 * from the first. Tapping update opens the store link and reruns the chain, and skipping continues
 * to the main screen. With the seed unchanged, no prompt appears and a stored member unknown to
 * the server is signed out.
 */
package com.zendavel.mallsapp.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.manager.MemberManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch chain with its update prompts and the stored-member check. */
public class SplashActivityTest extends AppTestBase {

    /** Makes the seed's active update rule ask for a version above the installed one (1). */
    private void requireVersion2(String isSoftUpdate) {
        // The rule is changed in the server's data before the splash starts, since the chain reads
        // it at launch.
        JsonObject rule = server.db.getAsJsonArray("forceUpdates").get(1).getAsJsonObject();
        rule.addProperty("minVersionCode", "2");
        rule.addProperty("isSoftUpdate", isSoftUpdate);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Draining the looper runs the button's follow-up work, such as starting the store intent
        // or rerunning the chain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog prompt(AlertDialog before) throws InterruptedException {
        // getLatestAlertDialog keeps returning the last shown dialog, so waiting for one other
        // than before is what detects a new prompt; null accepts any dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version is available.", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void softPromptSkipsOnOrUpdatesAndAsksAgain() throws Exception {
        requireVersion2("1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = prompt(null);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://localhost/app.html", store.getDataString());
        dialog = prompt(dialog);   // still below the minimum: the chain runs again and asks again
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The chain continues off the click, so the test polls with peek, which leaves the intent
        // queued for the check below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hardPromptOffersUpdateOnly() throws Exception {
        requireVersion2("0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = prompt(null);
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        prompt(dialog);
        // The store intent was already taken off the queue, so null here means the hard prompt let
        // nothing else start, the main screen included.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The seed asks for version 1, the installed one: no prompt; a stored member whose session the server doesn't know is removed. */
    @Test
    public void upToDateAppOpensMainAndDropsInvalidMember() throws Exception {
        MemberManager.getInstance().saveMemberInfo("PH0000001", "stale-key", "4", true);
        MainActivity main = startApp();
        // Null means no dialog was shown at any point during this launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        // Reaching the main screen through the splash chain marks its intent as an app open,
        // unlike the restart after sign-out.
        assertTrue(main.getIntent().getBooleanExtra("isOpenApp", false));
    }
}
