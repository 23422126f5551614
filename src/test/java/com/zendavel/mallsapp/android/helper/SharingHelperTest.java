package com.zendavel.mallsapp.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** C8 screen analytics and C9 sharing, on the way users take: the home list, then an event's details. */
public class SharingHelperTest extends AppTestBase {

    private static boolean holds(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the home list's row of the event and returns its details screen. */
    private DetailsActivity openEvent(MainActivity main, String title) throws Exception {
        RecyclerView list = main.findViewById(R.id.gridView);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), title)) return true;
            return false;
        });
        View row = null;   // the last one: the list's header (the banner carousel) may show the event too
        for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), title)) row = list.getChildAt(i);
        row.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        return (DetailsActivity) Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
    }

    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("GAHelperFirebase").stream().anyMatch(log -> log.msg.equals(event));
    }

    @Test
    public void screensLogTheirViewOnResume() throws Exception {
        MainActivity main = startApp();
        assertTrue(logged("category=List action=Event List"));
        openEvent(main, "Spring Fashion Week");
        waitFor(() -> logged("category=Details action=Event Details eventID=EV1"));
    }

    @Test
    public void shareEventSendsTextLinkAndShownImage() throws Exception {
        DetailsActivity event = openEvent(startApp(), "Spring Fashion Week");
        waitFor(() -> show(event).contains("Spring Fashion Week") && event.findViewById(R.id.btn_share).hasOnClickListeners());
        event.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Spring Fashion Week - " + Constants.DEEPLINK_UNIVERSAL_BASE_URL() + "/event/EV1", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zendavel.mallsapp.android.provider", image.getAuthority());
        File png = new File(event.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment());
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3));
    }
}
