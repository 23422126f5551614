package com.zendavel.mallsapp.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.manager.MemberManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The API clients' reactions as the app meets them: a session replaced at the server, and the login gate. */
public class BaseAPITest extends AppTestBase {

    /** A member whose session a newer login replaced gets code 19 on the next members' request: removed and told. */
    @Test
    public void replacedSessionSignsOutWithAlert() throws Exception {
        storeSignedInMember("key-1");
        MainActivity main = startApp();
        server.db.getAsJsonArray("sessions").get(0).getAsJsonObject().addProperty("live", false);
        main.findViewById(R.id.nav_membership).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.mulitple_loggedin), shadowOf(dialog).getMessage().toString());
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;   // the old screens go
        assertEquals(newTask, restart.getFlags() & newTask);
    }

    /** My favourites while logged out asks for the favourite list only; the app opens sign-in instead. */
    @Test
    public void membersOnlyRequestWhileLoggedOutOpensSignIn() throws Exception {
        MainActivity main = startApp();
        main.navigationmenu.performItemClick(null, 7, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("member_sign_in", signIn.getStringExtra("type"));
    }
}
