/*
 * Covers signing in from the bottom bar's Membership entry against the server's seed members. The
 * first test feeds the sign-in screen an empty login ID, then a wrong password, then the right
 * one. It then checks what `MemberManager` holds: the member ID, two session key bundles and the
 * second bundle's club, plus an active push tag stored on the server. The second test signs in as
 * a member the server treats as suspended. It expects the invalid-member screen to open while
 * `MemberManager` reports no member signed in.
 */
package com.zendavel.mallsapp.android.fragments.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.manager.MemberManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Signing in from the bottom bar's Membership and its refusals (its links: MemberPasswordTest, MemberAccountTest). */
public class MemberSignInTest extends AppTestBase {

    @Test
    public void signInFromMembershipStoresTheSessionsAndShowsMyAccount() throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.nav_membership));
        Activity signIn = next();

        tap(signIn.findViewById(R.id.btnSignIn));
        // With no login ID the refusal shows the app's own string, not a message from the server.
        assertEquals(signIn.getString(R.string.sign_in_missing_login_id), dialogMessage());

        type(signIn, R.id.txtLoginId, "PH0000001");
        type(signIn, R.id.txtPassword, "wrong");
        tap(signIn.findViewById(R.id.btnSignIn));
        // The shown-dialog count reaches 2 only once a second dialog appears, so this waits for
        // the reply rather than reading the first dialog again.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        // Unlike the missing-ID case, this text is compared literally, as the server words it.
        assertEquals("Invalid login ID or password", dialogMessage());

        // Only the password is retyped; the login ID field still holds `PH0000001` from before.
        type(signIn, R.id.txtPassword, "Passw0rd!");
        tap(signIn.findViewById(R.id.btnSignIn));
        waitFor(() -> shown(main) instanceof MemberMyAccountFragment);

        assertTrue(signIn.isFinishing());
        // After a successful sign-in the one-time callback on `DetailsActivity` is expected to be
        // cleared.
        assertNull(DetailsActivity.memberSignInOneTimeCallback);
        assertEquals("PH0000001", MemberManager.getInstance().getMemberID(main));
        assertEquals(2, MemberManager.getInstance().getSessionKeyList().size());
        // Index 1 is the second of the two bundles counted above; its `memberClub` is held as the
        // string `"5"`.
        assertEquals("5", MemberManager.getInstance().getSessionKeyBundleByIndex(1).memberClub);
        // The device's push tag is turned on for the member.
        waitFor(() -> server.db.has("pushTags") && server.db.getAsJsonArray("pushTags").toString().contains("\"memberNo\":\"PH0000001\""));
        // This assumes the member's tag is the first entry of `pushTags`.
        JsonElement tag = server.db.getAsJsonArray("pushTags").get(0);
        assertEquals("1", tag.getAsJsonObject().get("isActive").getAsString());
    }

    @Test
    public void suspendedMemberIsShownTheInvalidMemberScreen() throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.nav_membership));
        Activity signIn = next();
        type(signIn, R.id.txtLoginId, "PH0000003");
        type(signIn, R.id.txtPassword, "Passw0rd!");
        tap(signIn.findViewById(R.id.btnSignIn));
        // The suspended path starts a new activity, so the wait is on that start rather than on a
        // fragment inside `main`.
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Activity invalid = next();
        assertTrue(shown(invalid) instanceof MemberInvalidFragment);
        assertTrue(show(invalid), show(invalid).contains("suspended"));
        assertTrue(!MemberManager.getInstance().isMemberLoggedIn());
    }
}
