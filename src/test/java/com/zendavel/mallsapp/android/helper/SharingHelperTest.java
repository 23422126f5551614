/*
 * Tests that the home list and an event's details screen each write their view to the log tag
 * GAHelperFirebase, and that the details screen's share button starts a chooser around a send
 * intent. The send intent carries the event's title and link as text, and a PNG of the shown image
 * through the app's content provider.
 */
package com.zendavel.mallsapp.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** Screen analytics and sharing, on the way users take: the home list, then an event's details. */
public class SharingHelperTest extends BrowseTestBase {

    /** Taps the home list's first event, Spring Fashion Week, and returns its details screen. */
    private static DetailsActivity openEvent(MainActivity main) throws Exception {
        tapRow(main.findViewById(R.id.gridView), 1);
        return (DetailsActivity) opened();
    }

    private static boolean logged(String event) {
        // Matches the whole message exactly. Logs pile up over a test, so a line written earlier
        // still matches later, and an empty log gives false.
        return ShadowLog.getLogsForTag("GAHelperFirebase").stream().anyMatch(log -> log.msg.equals(event));
    }

    @Test
    public void screensLogTheirViewOnResume() throws Exception {
        MainActivity main = startApp();
        assertTrue(logged("category=List action=Event List"));
        openEvent(main);
        // The details entry is polled with waitFor rather than asserted at once, since the opened
        // screen logs only when it resumes.
        waitFor(() -> logged("category=Details action=Event Details eventID=EV1"));
    }

    @Test
    public void shareEventSendsTextLinkAndShownImage() throws Exception {
        DetailsActivity event = openEvent(startApp());
        // Clicking before the listener is set would start nothing, and getNextStartedActivity
        // would then give null.
        waitFor(() -> show(event).contains("Spring Fashion Week") && event.findViewById(R.id.btn_share).hasOnClickListeners());
        event.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the title, " - ", the universal base URL, then "/event/" and the id, as in
        // "Spring Fashion Week - " + base + "/event/EV1".
        assertEquals("Spring Fashion Week - " + Constants.DEEPLINK_UNIVERSAL_BASE_URL() + "/event/EV1", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zendavel.mallsapp.android.provider", image.getAuthority());
        // The file is looked up by the URI's last path segment in the app's external Pictures
        // folder, so the test expects the provider to serve the file by that name from there.
        File png = new File(event.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment());
        // A PNG file starts with byte 0x89 and then the ASCII letters "PNG", so bytes 1 to 3 are
        // compared. A file shorter than four bytes throws here instead of failing the assertion.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3));
    }
}
