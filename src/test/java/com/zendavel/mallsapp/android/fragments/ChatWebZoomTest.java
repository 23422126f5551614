/*
 * Runs the app against the fake server and checks three screens: the chatbot, an event's web page
 * and the zoomed image. The chatbot is opened twice, once from the happenings list and once from
 * the drawer, and its page's open-in-browser control is checked. An event whose data turns its web
 * controls off shows its page without the bar. The event with a title image opens the zoomed image
 * screen.
 */
package com.zendavel.mallsapp.android.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** The chatbot screen, a web page with and without its control bar, and the zoom image screen. */
public class ChatWebZoomTest extends BrowseTestBase {

    @Test
    public void chatbotWebPagesAndZoomImage() throws Exception {
        // The chat button is only tapped after this flag is set on system parameter entry "3" in
        // the server data.
        server.db.getAsJsonObject("systemParams").getAsJsonObject("3").addProperty("chatbotEnable", "1");
        JsonObject craft = server.db.getAsJsonArray("events").get(1).getAsJsonObject();
        // Event index 1 is the row tapped at 2 below; turning its web control off is what the GONE
        // bar check relies on.
        craft.addProperty("webviewControl", false);
        MainActivity main = startApp();

        tap(main.findViewById(R.id.btn_chat));   // on the happenings list
        // From the happenings list, the chat opens in a new DetailsActivity rather than in the
        // main screen.
        shown((DetailsActivity) opened(), ChatFragment.class);
        drawer(main, R.string.chatbot_, -1);
        ChatFragment chat = shown(main, ChatFragment.class);
        assertEquals(main.getString(R.string.chatbot_url), page(chat));
        tap(chat.btnWebviewOpenBrowser);   // the control bar
        // The control bar hands the same chatbot URL to another activity, read back as the next
        // started intent's data.
        assertEquals(main.getString(R.string.chatbot_url), shadowOf(main).getNextStartedActivity().getDataString());

        bottomBar(main, R.id.nav_happening);
        // Row numbers are the event index plus one, so row 2 is event index 1, the craft event
        // changed above.
        tapRow(main.findViewById(R.id.gridView), 2);   // the special event's page, without the bar
        DetailsActivity web = (DetailsActivity) opened();
        WebFragment page = shown(web, WebFragment.class);
        assertEquals("http://localhost/craft.html", page(page));
        assertEquals("Kids Craft Workshop", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, page.webviewToolsView.getVisibility());

        tapRow(main.findViewById(R.id.gridView), 1);
        DetailsActivity event = (DetailsActivity) opened();
        View image = event.findViewById(R.id.title_image);
        // The image's click listener is set after it loads, so tapping any earlier would do
        // nothing.
        waitFor(() -> image.hasOnClickListeners());
        tap(image);
        ZoomImageFragment zoom = shown((DetailsActivity) opened(), ZoomImageFragment.class);
        // The zoom counts as shown only once Picasso's drawable has replaced any placeholder; the
        // class is matched by its simple name.
        waitFor(() -> zoom.image.getDrawable() != null && zoom.image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }
}
