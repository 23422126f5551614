package com.zendavel.mallsapp.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.mallsapp.android.fragments.member.MemberMyAccountFragment;
import com.zendavel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the backend stand-in on the port the app's settings name, fresh for
 * each test, and the host's part of running the app (AppStart uses the same).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startStubServer() {
        server = startServer();
    }

    @After
    public void stopStubServer() {
        server.stop();
    }

    /** Launches the app from its launcher and returns the main screen once the splash chain reaches it. */
    protected MainActivity startApp() throws Exception {
        for (Activity screen : launch(SplashActivity.class, null, 30, 3000))
            if (screen instanceof MainActivity) return (MainActivity) screen;
        throw new AssertionError("the splash chain did not reach MainActivity");
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    // ---- jobs-wallet: opened screens

    /** Whether a loading screen shows over the view or within it. */
    protected static boolean loading(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (loading(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    /** The screen the app started last, created and shown as Android would; the system's permission request and the VIC promotion pop-up that the main screen raises by itself are passed over. */
    protected static Activity opened() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && !"promotion_message_list_new".equals(next.getStringExtra("type"))) intent = next;
        if (intent == null) throw new AssertionError("no screen was opened");
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the first shown view (in a list or not) whose text is the given one, or the row that holds it. */
    protected static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of the stand-in server's table whose key holds the value. */
    protected com.google.gson.JsonObject row(String table, String key, String value) {
        for (com.google.gson.JsonElement row : server.db.getAsJsonArray(table))
            if (value.equals(row.getAsJsonObject().get(key).getAsString())) return row.getAsJsonObject();
        throw new AssertionError("no " + key + " " + value + " in " + table);
    }

    // ---- end of jobs-wallet

    /** A fix as the GPS gives it now. */
    protected static android.location.Location at(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The user moves there: a second later, the GPS reports the fix. */
    protected static void moveTo(android.location.Location location) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the backend stand-in on the port that the app's settings point at (api_base_url). */
    static StubServer startServer() {
        return StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    /**
     * Launches an activity as Android would, then keeps running the main looper, following each
     * activity that the one on screen starts, until the screen stays as it is for quietMs or the
     * time runs out. Returns the activities started, the one on screen last.
     */
    protected static List<Activity> launch(Class<? extends Activity> type, Intent intent, int seconds, long quietMs) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        List<Activity> started = new ArrayList<>(List.of(screen));
        long end = System.currentTimeMillis() + seconds * 1000L, quiet = 0;
        while (System.currentTimeMillis() < end && quiet < quietMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(nextType, next).setup().get();
                started.add(screen);
                quiet = 0;
            } else {
                Thread.sleep(50);
                quiet += 150;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The activity's name, its title and the text of each shown row or view. */
    protected static String show(Activity screen) {
        StringBuilder out = new StringBuilder("screen: " + screen.getClass().getSimpleName() + "\n");
        TextView title = screen.findViewById(R.id.toolbar_title);
        if (title != null) out.append("title: ").append(title.getText()).append('\n');
        texts(screen.getWindow().getDecorView(), out, "");
        return out.toString();
    }

    private static void texts(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            out.append(indent).append("list (").append(list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()).append(" rows):\n");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                rowTexts(list.getChildAt(i), row);
                out.append(indent).append("  - ").append(String.join(" | ", row)).append('\n');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out, indent);
        }
    }

    private static void rowTexts(View view, List<String> row) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) row.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rowTexts(((ViewGroup) view).getChildAt(i), row);
    }

    // ---- Member sign-in and screens opened from a screen (jobs-member; the wallet tests use them too)

    /** As in a fresh app process: FileProvider keeps the roots it read (in an earlier test's folders) in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the app, taps Membership on the bottom bar and signs in there; returns the main screen once my account shows the points. */
    protected MainActivity signIn(String loginId, String password) throws Exception {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.nav_membership));
        Activity signIn = next();
        type(signIn, R.id.txtLoginId, loginId);
        type(signIn, R.id.txtPassword, password);
        tap(signIn.findViewById(R.id.btnSignIn));
        waitFor(() -> shown(main) instanceof MemberMyAccountFragment && ((TextView) main.findViewById(R.id.lblPointBalance)).getText().length() > 0
                && !loading(main.getWindow().getDecorView()));
        // With VIC banners at the mall, my account opens their popup over itself; it is left unopened.
        if (server.db.getAsJsonArray("events").toString().contains("VIC Banner"))
            waitFor(() -> {
                Intent started = shadowOf(main).getNextStartedActivity();
                return started != null && started.getComponent().getClassName().endsWith(".OverlayTransparentActivity");
            });
        return main;
    }

    /** The activity the app started last, created and shown as Android would; fails when none was started. */
    protected static Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen was opened");
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands the result that a finished screen set to the screen that started it for a result, as Android does. */
    protected static void returnResult(Activity finished, Activity to) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        do started = shadowOf(to).getNextStartedActivityForResult();
        while (started.intent != finished.getIntent());
        shadowOf(to).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run what the tap posted (ButterKnife's clicks wait for it). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment that a main or details screen shows. */
    protected static Fragment shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the row of a list that shows the text (scrolled into view first). */
    protected static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                List<String> row = new ArrayList<>();
                rowTexts(list.getChildAt(c), row);
                if (row.contains(text)) {
                    tap(list.getChildAt(c));
                    return;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The dialog on screen (an AlertDialog), its message; fails when none shows. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog shows");
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    // ---- jobs-core

    /** A member signed in earlier: the session at the server and the member stored in the app. */
    protected void storeSignedInMember(String sessionKey) {
        com.google.gson.JsonObject session = new com.google.gson.JsonObject();
        session.addProperty("memberNo", "PH0000001");
        session.addProperty("sessionKey", sessionKey);
        session.addProperty("memberClub", "4");
        session.addProperty("live", true);
        com.google.gson.JsonArray sessions = new com.google.gson.JsonArray();
        sessions.add(session);
        server.db.add("sessions", sessions);
        com.zendavel.mallsapp.android.manager.MemberManager.getInstance().saveMemberInfo("PH0000001", sessionKey, "4", true);
    }
}
