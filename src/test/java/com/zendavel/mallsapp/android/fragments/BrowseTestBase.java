package com.zendavel.mallsapp.android.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.drawer.model.GroupExpLv;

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

    /** Taps the row at this adapter position, once the list shows it. */
    protected static void tapRow(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        tall(list).scrollToPosition(position);
        idle();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** What the screen's web view (R.id.webview) loaded last: its URL, or its HTML when it loaded HTML. */
    protected static String page(Fragment screen) {
        org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) screen.requireView().findViewById(R.id.webview));
        return web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().data;
    }

    /** Lets the screen draw what has just arrived, as it does before a user's next tap. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
