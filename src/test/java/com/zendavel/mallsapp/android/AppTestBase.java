package com.zendavel.mallsapp.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetro.sdk.VenueTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.mallsapp.android.fragments.member.MemberMyAccountFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardMaskReceiptFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        VenueTestBase.waitFor(condition);
    }

    /** Whether a loading screen shows over the view or within it. */
    protected static boolean loading(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof UILoadingScreen) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (loading(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    /** The screen the app started last, once it has started one, created and shown as Android would; the system's permission request and the VIC promotion pop-up that the main screen raises by itself are passed over. */
    protected static Activity opened() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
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
    protected JsonObject row(String table, String key, String value) {
        for (JsonElement row : server.db.getAsJsonArray(table))
            if (value.equals(row.getAsJsonObject().get(key).getAsString())) return row.getAsJsonObject();
        throw new AssertionError("no " + key + " " + value + " in " + table);
    }

    /** A fix as the GPS gives it now. */
    protected static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The user moves there: a second later, the GPS reports the fix. */
    protected static void moveTo(Location location) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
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

    /** As in a fresh app process: FileProvider keeps the roots it read (in an earlier test's folders) in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The VIC promotion pop-up that my account opened by itself after the last sign-in, left unopened. */
    protected Intent vicPopup;

    /** Starts the app, taps Membership on the bottom bar and signs in there; returns the main screen once my account shows the points. */
    protected MainActivity signIn(String loginId, String password) throws Exception {
        vicPopup = null;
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
                if (started != null && started.getComponent().getClassName().endsWith(".OverlayTransparentActivity")) vicPopup = started;
                return vicPopup != null;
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
        ShadowActivity.IntentForResult started;
        do started = shadowOf(to).getNextStartedActivityForResult();
        while (started.intent != finished.getIntent());
        shadowOf(to).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, which must be on screen, and lets the main looper run what the tap posted (ButterKnife's clicks wait for it). */
    protected static void tap(View view) {
        assertTrue("tapped a view that is not shown", view.isShown());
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

    /** The dialog shown last, once one shows. */
    protected static AlertDialog dialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog on screen; fails when none shows. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog shows");
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The text of each shown TextView under the view, one a line. */
    protected static String texts(View view) {
        List<String> lines = new ArrayList<>();
        rowTexts(view, lines);
        return lines.isEmpty() ? "" : String.join("\n", lines) + "\n";
    }

    /** The text of the screen's TextView. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view of the screen's tab (a page of a tab view) of this type, or null while it is not there. */
    protected static View page(Activity screen, Class<? extends Fragment> tab) {
        for (Fragment shown : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            for (Fragment child : shown.getChildFragmentManager().getFragments())
                if (tab.isInstance(child)) return child.getView();
        return null;
    }

    /** A member signed in earlier: the session at the server and the member stored in the app. */
    protected void storeSignedInMember(String sessionKey) {
        JsonObject session = new JsonObject();
        session.addProperty("memberNo", "PH0000001");
        session.addProperty("sessionKey", sessionKey);
        session.addProperty("memberClub", "4");
        session.addProperty("live", true);
        JsonArray sessions = new JsonArray();
        sessions.add(session);
        server.db.add("sessions", sessions);
        MemberManager.getInstance().saveMemberInfo("PH0000001", sessionKey, "4", true);
    }

    /** Picks the shop on the shop list that the receipt form's row opens. */
    protected static void pickShop(Activity form, View row, String shop) throws Exception {
        tap(row.findViewById(R.id.btnSelectShopName));
        Activity shops = next();
        ListView list = shops.findViewById(R.id.shopListView);
        waitFor(() -> list.getChildCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
            list.getChildAt(i).findViewsWithText(found, shop, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) shadowOf(list).performItemClick(i);
        }
        returnResult(shops, form);
    }

    /** The list laid out whole, as on a tall screen. */
    protected static RecyclerView tall(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The receipt form's row at this position. */
    protected static View row(Activity form, int position) {
        return tall(form.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    /** Fills the receipt row: the shop, today, the number, the amount, the first payment type, and photos of the receipt and the slip. */
    protected static void fill(Activity form, int position, String shop, String number, String amount) throws Exception {
        pickShop(form, row(form, position), shop);
        tap(row(form, position).findViewById(R.id.btnSelectReceiptDate));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) row(form, position).findViewById(R.id.receiptNo)).setText(number);
        ((TextView) row(form, position).findViewById(R.id.amount)).setText(amount);
        tap(row(form, position).findViewById(R.id.btnSelectPaymentType));
        Activity payment = next();
        GridView types = payment.findViewById(R.id.paymentGrid);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        shadowOf(types).performItemClick(0);
        returnResult(payment, form);
        photograph(form, row(form, position).findViewById(R.id.btnUpload1stReceipt));
        photograph(form, row(form, position).findViewById(R.id.btnUploadEPayment));
    }

    /** Takes a photo for the slot with the camera (a plain picture written where the form asks) and masks it. */
    protected static void photograph(Activity form, View slot) throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(camera, capture);
        tap(slot);
        Activity source = next();
        tap(source.findViewById(R.id.btnCamera));
        returnResult(source, form);
        Intent shot = null;
        for (Intent i; (i = shadowOf(form).getNextStartedActivity()) != null; ) if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) shot = i;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        Activity mask = next();
        assertTrue(shown(mask) instanceof MembershipRewardMaskReceiptFragment);
        // The screen is drawn once, as a device does before the member taps Done.
        View screen = mask.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(mask.findViewById(R.id.tvDone));
    }
}
