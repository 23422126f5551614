package com.zendavel.mallsapp.android.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.drawer.model.GroupExpLv;

import org.robolectric.Robolectric;

/** How the browse tests move through the app as users do: drawer, bottom bar, rows and buttons. */
public abstract class BrowseTestBase extends AppTestBase {

    /** The fragment on screen in the activity's content, once it is of the given type. */
    protected static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.content_main)));
        return type.cast(screen.getSupportFragmentManager().findFragmentById(R.id.content_main));
    }

    /** The page of this type among the fragment's children (a tab view's pages). */
    protected static <T extends Fragment> T page(Fragment parent, Class<T> type) throws InterruptedException {
        waitFor(() -> parent.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Picks the spinner's item with this text, as a user's choice does. */
    protected static void choose(android.widget.Spinner spinner, String item) throws InterruptedException {
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        int position = 0;
        while (!spinner.getAdapter().getItem(position).toString().equals(item)) position++;
        spinner.setSelection(position);
        idle();
    }

    /** Taps the drawer's group with this title, then (child >= 0) the child at that position. */
    protected static void drawer(MainActivity main, int title, int child) {
        frame();
        ExpandableListView menu = main.navigationmenu;
        int group = 0;
        while (!((GroupExpLv) menu.getExpandableListAdapter().getGroup(group)).title.equals(main.getString(title))) group++;
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        if (child >= 0)
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    protected static void bottomBar(MainActivity main, int item) {
        frame();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    /** The activity that the screen started last, created and shown as Android would. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Signs the seed member in on the app's sign-in screen, opened by the bottom bar's membership
     * item, and returns the "VIC Banner" popup that the membership screen then opens.
     */
    protected static Intent signIn(MainActivity main) throws InterruptedException {
        bottomBar(main, R.id.nav_membership);
        com.zendavel.mallsapp.android.activities.DetailsActivity screen = opened(main, com.zendavel.mallsapp.android.activities.DetailsActivity.class);
        ((TextView) screen.findViewById(R.id.txtLoginId)).setText("PH0000001");
        ((TextView) screen.findViewById(R.id.txtPassword)).setText("Passw0rd!");
        tap(screen.findViewById(R.id.btnSignIn));
        waitFor(screen::isFinishing);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The shown view under root whose text is this. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the view, which must be on screen, as users see it. */
    protected static void tap(View view) {
        org.junit.Assert.assertTrue("tapped a view that is not shown", view.isShown());
        view.performClick();
        idle();
    }

    /** Taps the row at this adapter position, once the list shows it. */
    protected static void tapRow(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.scrollToPosition(position);
        idle();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The text of each shown TextView under the view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What the screen's web view (R.id.webview) loaded last: its URL, or its HTML when it loaded HTML. */
    protected static String page(Fragment screen) {
        org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) screen.requireView().findViewById(R.id.webview));
        return web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().data;
    }

    /** The dialog shown last, once one is shown. */
    protected static android.app.AlertDialog dialog() throws InterruptedException {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Lets the screen draw what has just arrived, as it does before a user's next tap. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
