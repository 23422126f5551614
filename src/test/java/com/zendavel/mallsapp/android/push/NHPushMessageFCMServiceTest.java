/*
 * Tests that a push message received by the service becomes a notification with its title, text,
 * channel and an immutable tap intent. The tap is fired through the notification's pending intent
 * and handed to DeepLinkListenerActivity, and the screen the running MainActivity then starts is
 * checked. A data message with a link opens that item. A plain notification message opens nothing.
 */
package com.zendavel.mallsapp.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zendavel.mallsapp.android.AppTestBase;
import com.zendavel.mallsapp.android.activities.DeepLinkListenerActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification; its tap opens the message's link over the running app. */
public class NHPushMessageFCMServiceTest extends AppTestBase {

    private static Notification receive(RemoteMessage message) {
        // The service is created and started by Robolectric, and onMessageReceived is called
        // directly, with no Firebase delivery.
        Robolectric.setupService(NHPushMessageFCMService.class).onMessageReceived(message);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Both messages in a test are read under the same fixed id, so the second notify replaces
        // the first and this returns the newer one.
        return shadowOf(manager).getNotification(NHPushMessageFCMService.NOTIFICATION_ID);
    }

    /** Taps the notification and lets the link activity run; returns what the main screen started. */
    private static Intent tap(Notification notification, MainActivity main) throws Exception {
        // Firing the pending intent only records the started activity on the application's shadow.
        // Nothing runs until the next line builds it.
        notification.contentIntent.send();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(DeepLinkListenerActivity.class, link).setup();
        // Null here means the link activity made the main screen start nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensItsLink() throws Exception {
        MainActivity main = startApp();
        // Data keys "t" and "u" carry the link's kind and item. The kind "event" is expected to
        // arrive as type "happenings", with "u" as item_id.
        Notification shown = receive(new RemoteMessage.Builder("mall@fcm.googleapis.com")
                .addData("t", "event").addData("u", "EV1").addData("title", "This week").addData("message", "Spring Fashion Week is on").build());
        assertEquals("This week", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spring Fashion Week is on", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NHPushMessageFCMService.NOTIFICATION_CHANNEL_ID, shown.getChannelId());
        assertTrue(shadowOf(shown.contentIntent).isImmutable());   // required at the app's target (34)
        Intent opened = tap(shown, main);
        assertEquals("happenings", opened.getStringExtra("type"));
        assertEquals("EV1", opened.getStringExtra("item_id"));

        Bundle plain = new Bundle();   // a notification message (title and body only) has no link: the tap leaves the home screen
        // In Firebase messages, "gcm.n.e" set to "1" marks the bundle as a notification message,
        // whose title and body come from the gcm.n.* keys.
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "Hello");
        plain.putString("gcm.n.body", "Open today 10:00-22:00");
        // Posted under the same NOTIFICATION_ID, this replaces the earlier notification.
        shown = receive(new RemoteMessage(plain));
        assertEquals("Open today 10:00-22:00", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(tap(shown, main));
    }
}
