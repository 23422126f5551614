/*
 * Covers password recovery, profile edits and account deletion, checked against server.db.
 * forgotPassword opens the reset screen from sign-in, submits a contact and returns once that
 * screen has started the next activity; confirmCode then enters the code the server stored and
 * checks the dialog and that both screens finish. Other tests drop a screen's fragment while its
 * request is in flight, stop the server to reach the failure paths, and check that the forms
 * refuse bad input before any request is made.
 */
package com.zendavel.mallsapp.android.fragments.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password with its one-time code, profile and password change, deleting the account. */
public class MemberPasswordTest extends AppTestBase {

    /**
     * Index 0 is the member PH0000001 and index 1 PH0000002, as the tests use them.
     */
    JsonObject member(int i) {
        return server.db.getAsJsonArray("members").get(i).getAsJsonObject();
    }

    /** From the sign-in screen's link to the forgot-password screen, the contact typed into the field given. */
    Activity forgotPassword(int field, String contact) throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.nav_membership));
        tap(next().findViewById(R.id.btnForgotPassword));
        Activity forgot = next();
        assertTrue(shown(forgot) instanceof MemberForgotPasswordFragment);
        type(forgot, field, contact);
        tap(forgot.findViewById(R.id.btnResetPwd));
        // The next() that follows in the callers depends on this wait to find the one-time
        // password screen already started.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        return forgot;
    }

    /** Types the code the server keeps for the reset into the one-time password screen and confirms it. */
    void confirmCode(Activity forgot, Activity otp) throws Exception {
        // The first stored code is read, so this relies on the reset just asked for being the only
        // one so far.
        String code = server.db.getAsJsonArray("codes").get(0).getAsJsonObject().get("code").getAsString();
        type(otp, R.id.otp_view, code);
        tap(otp.findViewById(R.id.brnConfirmCode));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(otp.getString(R.string.please_check_your_email_to_get_your_new_password), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(otp::isFinishing);
        // The one-time password screen must finish first; its result is then passed back to the
        // reset screen, which must finish on it.
        returnResult(otp, forgot);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordByEmailSetsANewPasswordWithTheOneTimeCode() throws Exception {
        Activity forgot = forgotPassword(R.id.txtEmail, "taiman@example.com");
        confirmCode(forgot, next());
        // The new password is generated, so only the change from the old one is checked.
        assertNotEquals("Passw0rd!", member(0).get("password").getAsString());
    }

    @Test
    public void forgotPasswordByPhoneSendsTheCodeWithTheMobileNumber() throws Exception {
        forgotPassword(R.id.txtPhone, "92345678");
        Activity otp = next();
        // The phone number reaches the one-time password screen as its mobileNo argument.
        assertEquals("92345678", shown(otp).getArguments().getString("mobileNo"));
    }

    /** Screens left before their reply are no crash; a code that finds no server is told. */
    @Test
    public void resetScreensLeftBeforeTheirReplyAndACodeWithoutAConnection() throws Exception {
        Activity forgot = forgotPassword(R.id.txtEmail, "taiman@example.com");
        Activity otp = next();
        type(otp, R.id.otp_view, server.db.getAsJsonArray("codes").get(0).getAsJsonObject().get("code").getAsString());
        tapAndLeave(otp, R.id.brnConfirmCode);
        // The server still changes the password though the screen is gone; settle then lets the
        // late reply be handled without the fragment, and any crash there fails the test.
        waitFor(() -> !member(0).get("password").getAsString().equals("Passw0rd!"));
        settle();

        // The reset screen is still open, so a second reset starts a new one-time password screen,
        // kept as again.
        tap(forgot.findViewById(R.id.btnResetPwd));
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        Activity again = next();
        // A snapshot of the codes, so the wait below ends only when the server has stored a new
        // one for the reset whose screen was dropped.
        String codes = server.db.getAsJsonArray("codes").toString();
        tapAndLeave(forgot, R.id.btnResetPwd);
        waitFor(() -> !server.db.getAsJsonArray("codes").toString().equals(codes));
        settle();

        // With the server stopped, the arbitrary code gets no reply: a non-empty error dialog must
        // show and the screen must stay open.
        server.stop();
        type(again, R.id.otp_view, "123456");
        tap(again.findViewById(R.id.brnConfirmCode));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialogMessage().isEmpty());
        assertFalse(again.isFinishing());
    }

    /** Taps the button, then at once takes the screen's fragment away, as leaving it does, before the request it sent is answered. */
    static void tapAndLeave(Activity screen, int button) {
        // The click sends the request; commitNow removes the fragment at once rather than on a
        // later pass, so it is gone before the reply can be delivered.
        screen.findViewById(button).performClick();
        ((FragmentActivity) screen).getSupportFragmentManager().beginTransaction().remove(shown(screen)).commitNow();
    }

    /** Runs the main looper for a second, so that replies still on their way are handled. */
    static void settle() throws InterruptedException {
        // A one-second deadline, polled through waitFor.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    Activity profile(MainActivity main) throws Exception {
        tapRow(main.findViewById(R.id.menuItemGridView), "PROFILE");
        Activity profile = next();
        // A filled first name shows the profile has loaded before any field is edited.
        waitFor(() -> ((TextView) profile.findViewById(R.id.txtFirstName)).getText().length() > 0);
        return profile;
    }

    @Test
    public void profileUpdateChangesTheDistrictAndThePasswordAsTyped() throws Exception {
        MainActivity main = signIn("PH0000002", "Secret123");
        Activity profile = profile(main);
        ((UISpinner) profile.findViewById(R.id.ddlDistrict)).spinner.setSelection(2);
        type(profile, R.id.fPasswordOld, "Secret123");
        type(profile, R.id.fPasswordNew, "Better456");
        // The retyped password differs from the new one by two swapped digits, so the update is
        // refused with the mismatch message.
        type(profile, R.id.fPasswordRetype, "Better465");
        tap(profile.findViewById(R.id.btnUpdate));
        assertEquals(profile.getString(R.string.new_password_retype_alert_desc), dialogMessage());
        type(profile, R.id.fPasswordRetype, "Better456");
        tap(profile.findViewById(R.id.btnUpdate));
        // The new password field being emptied marks the update as done.
        waitFor(() -> ((TextView) profile.findViewById(R.id.fPasswordNew)).getText().length() == 0);
        // No hash flag is set, so the new password is sent, and kept, as typed.
        assertEquals("Better456", member(1).get("password").getAsString());
        // Spinner position 2, the third district, is stored as D3.
        assertEquals("D3", member(1).get("districtId").getAsString());
    }

    @Test
    public void deletingMyAccountSuspendsEveryMembershipAndSignsOut() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        Activity profile = profile(main);
        tap(profile.findViewById(R.id.btnDelete));
        Activity delete = next();
        assertTrue(shown(delete) instanceof MemberDeleteMyAccountFragment);
        tap(delete.findViewById(R.id.btnDelete));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity takes each started intent off the queue, so repeated calls move
        // through them until SplashActivity appears.
        waitFor(() -> {
            Intent started = shadowOf(delete).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(SplashActivity.class.getName());
        });
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        // The pattern needs at least two occurrences, one for each of the member's clubs.
        assertTrue(member(0).getAsJsonArray("clubs").toString().matches(".*Suspended.*Suspended.*"));
    }

    @Test
    public void deletingMyAccountWithoutAConnectionKeepsTheMemberSignedIn() throws Exception {
        MainActivity main = signIn("PH0000001", "Passw0rd!");
        tap(profile(main).findViewById(R.id.btnDelete));
        Activity delete = next();
        // The server is stopped only after the delete screen has opened, so just the delete
        // request fails.
        server.stop();
        tap(delete.findViewById(R.id.btnDelete));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The button stays enabled for another try and the member stays signed in.
        assertTrue(delete.findViewById(R.id.btnDelete).isEnabled());
        assertTrue(MemberManager.getInstance().isMemberLoggedIn());
    }

    @Test
    public void formsRefuseMissingOrMalformedInput() throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.nav_membership));
        Activity signIn = next();
        type(signIn, R.id.txtLoginId, "PH0000001");
        tap(signIn.findViewById(R.id.btnSignIn));
        // A login id with no password is refused before the id's form is checked.
        assertEquals(signIn.getString(R.string.sign_in_missing_password), dialogMessage());
        type(signIn, R.id.txtLoginId, "taiman@example");
        type(signIn, R.id.txtPassword, "Passw0rd!");
        tap(signIn.findViewById(R.id.btnSignIn));
        // A login id containing @ is checked as an email address, and one with no dot in its
        // domain is refused.
        assertEquals(signIn.getString(R.string.forgotpwd_invalid_email_addr), dialogMessage());

        tap(signIn.findViewById(R.id.btnForgotPassword));
        Activity forgot = next();
        tap(forgot.findViewById(R.id.btnResetPwd));
        // An empty reset form asks for an email or a phone number.
        assertEquals(forgot.getString(R.string.forgotpwd_missemailOrphone), dialogMessage());
        type(forgot, R.id.txtEmail, "taiman.example.com");
        tap(forgot.findViewById(R.id.btnResetPwd));
        assertEquals(forgot.getString(R.string.forgotpwd_invalid_email_addr), dialogMessage());
        // No codes list exists at all, so none of these attempts reached the server.
        assertFalse(server.db.has("codes"));
    }
}
