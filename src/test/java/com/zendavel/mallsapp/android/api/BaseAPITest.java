package com.zendavel.mallsapp.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** C4 forced logout and C5 the login gate from the app, then the interceptors' rules on requests the server would get. */
public class BaseAPITest extends AppTestBase {

    private final List<Request> sent = new ArrayList<>();

    /** Runs a request through the app's interceptors; the "network" records it and answers with this JSON. */
    private Response call(BaseAPI api, String url, String reply) throws Exception {
        OkHttpClient client = api.getClientBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), reply)).build();
        }).build();
        Response response = client.newCall(new Request.Builder().url("http://localhost/" + url).build()).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** C4: a member whose session a newer login replaced gets code 19 on the next members' request: removed and told. */
    @Test
    public void replacedSessionSignsOutWithAlert() throws Exception {
        storeSignedInMember("key-1");
        MainActivity main = startApp();
        server.db.getAsJsonArray("sessions").get(0).getAsJsonObject().addProperty("live", false);
        main.findViewById(R.id.nav_membership).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.mulitple_loggedin), message(dialog));
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;   // the old screens go
        assertEquals(newTask, restart.getFlags() & newTask);
    }

    /** C5: My favourites while logged out asks for the favourite list only; the app opens sign-in instead. */
    @Test
    public void membersOnlyRequestWhileLoggedOutOpensSignIn() throws Exception {
        MainActivity main = startApp();
        main.navigationmenu.performItemClick(null, 7, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("member_sign_in", signIn.getStringExtra("type"));
    }

    @Test
    public void interceptorsAddAuthLanguageAndMemberParameters() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        call(new UserAPI(main), "api/malls/3/events?mall=3", "{\"code\":0}");
        MemberManager.getInstance().saveMemberInfo("PH0000001", "key-1", "4", true);
        call(new UserAPI(main), "api/user/vic/profile?memberNo=PH0000002", "{\"code\":0}");
        assertEquals("http://localhost/api/malls/3/events?mall=3&lang=1", sent.get(0).url().toString());
        assertEquals("http://localhost/api/user/vic/profile?memberNo=PH0000002&source=3&sessionKey=key-1&memberClub=4&lang=1", sent.get(1).url().toString());
        assertEquals("Basic bWFsbGFwcDptYWxsYXBwLXBhc3M=", sent.get(1).header("Authorization"));
    }

    /** Logged out, members-only requests stop before the network with status 600 and open sign-in; silent ones go on. */
    @Test
    public void loginGateStopsMembersOnlyRequests() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        assertEquals(600, call(new ShopAPI(main), "api/malls/3/shops?isFavouriteListOnly=true", "{}").code());
        assertEquals(600, call(new UserAPI(main), "api/user/favouriteList/update", "{}").code());
        assertTrue(sent.isEmpty());
        assertEquals("member_sign_in", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        assertEquals("member_sign_in", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        assertEquals(200, call(new UserAPI(main).setIsSilent(true), "api/user/coupons", "{\"code\":0}").code());
        assertEquals(200, call(new ShopAPI(main), "api/malls/3/shops?isFavouriteListOnly=false", "{\"code\":0}").code());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A non-zero code: 18/19 remove the member (the alert only when not silent), others show the server's message; all but car-park replies become 500. */
    @Test
    public void statusCodesMapToLogoutAlertsAndErrors() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MemberManager.getInstance().saveMemberInfo("PH0000001", "key-1", "4", true);
        assertEquals(500, call(new UserAPI(main).setIsSilent(true), "api/user/rewards", "{\"code\":19,\"message\":\"Session Key already expired\"}").code());
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MemberManager.getInstance().saveMemberInfo("PH0000001", "key-1", "4", true);
        assertEquals(500, call(new UserAPI(main), "api/user/rewards", "{\"code\":18,\"message\":\"Session Key not found\"}").code());
        assertFalse(MemberManager.getInstance().isMemberLoggedIn());
        assertEquals(main.getString(R.string.mulitple_loggedin), message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();

        assertEquals(200, call(new CarparkAPI(main), "api/carpark/status", "{\"code\":25,\"message\":\"Car not found\"}").code());
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.warning), shadowOf(warning).getTitle().toString());
        assertEquals("Car not found", message(warning));
        ShadowAlertDialog.reset();
        assertEquals(500, call(new UserAPI(main).setIsSilent(true), "api/user/rewards", "{\"code\":25,\"message\":\"Insufficient point balance\"}").code());
        assertEquals(200, call(new UserAPI(main), "api/user/rewards", "{\"code\":0,\"message\":\"OK\"}").code());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
