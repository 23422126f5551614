/*
 * Turns Firebase Cloud Messaging messages into a single Android notification that opens
 * DeepLinkListenerActivity. A message with a notification payload uses its title and body and
 * carries no deep link. A data-only message reads the keys t, u, message and title, and t and u
 * become a PushPayload whose deep-link URI is set on the launch intent.
 * createChannelAndHandleNotifications registers the notification channel ahead of time on Android
 * O and later, and sendNotification registers the same channel id again before each post.
 */
package com.zendavel.mallsapp.android.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DeepLinkListenerActivity;
import com.zendavel.mallsapp.android.api.models.push.PushPayload;

public class NHPushMessageFCMService extends FirebaseMessagingService {

    private String TAG = "FirebaseService";

    NotificationCompat.Builder builder;


    private NotificationManager mNotificationManager;

    /**
     * A fixed id, so each new notification replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String NOTIFICATION_CHANNEL_NAME = "Notification Hubs Demo Channel";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Notification Hubs Demo Channel";
    public static final String NOTIFICATION_CHANNEL_ID = "nh-demo-channel-id";

    /**
     * Set by createChannelAndHandleNotifications.
     */
    static Context ctx;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // t and u are passed as null, so this path builds no PushPayload and opens the
            // activity without a URI.
            sendNotification(null,null,remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        } else {
            // Missing keys stay as empty strings rather than null, so sendNotification always
            // builds a PushPayload on this path.
            String t = "";
            String u = "";
            String message = "";
            String title = "";

            // Keys must match exactly, and any other key is ignored.
            for (String key : remoteMessage.getData().keySet()) {
                String value = remoteMessage.getData().get(key);

                if(key.equals("t")) {
                    t = value;
                } else if (key.equals("u")) {
                    u = value;
                } else if(key.equals("message")) {
                    message = value;
                } else if(key.equals("title")) {
                    title = value;
                }
            }

            sendNotification(t,u,message, title);
        }
    }

    private void sendNotification(String t, String u, String messageBody, String title) {
        PushPayload pushPayload = null;

        // Both values must be non-null. Empty strings pass this check, so a data message without t
        // or u still gets a deep link built from empty values.
        if (t != null && u != null) {
            pushPayload = new PushPayload();
            pushPayload.t = t;
            pushPayload.u = u;
        }


        Intent intent = new Intent(getApplicationContext(), DeepLinkListenerActivity.class);
        if (pushPayload != null) {
            // DeepLinkListenerActivity receives the URI derived from t and u as the intent data.
            intent.setData(pushPayload.getDeepLinkURL());
        }

        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_ONE_SHOT lets the tap fire only once. Android 12 and later require an explicit
        // mutability flag, here FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))

                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ph_msg_icon_android)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

        notificationBuilder.setContentIntent(contentIntent);

        // Re-registering an existing channel id only updates its name and description, so this
        // step renames the channel to "notification channel", while its importance stays as first
        // created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Configure the notification channel.
            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notification channel", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("notification channel");
            notificationChannel.setShowBadge(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The builder's PRIORITY_HIGH affects only devices before Android O; on newer ones the
        // channel importance governs.
        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Repeated calls are harmless: after the first, creating the channel again can only update its
     * name and description.
     */
    public static void createChannelAndHandleNotifications(Context context) {
        ctx = context;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Configure the notification channel.
            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            notificationChannel.setShowBadge(true);
            NotificationManager nm = ctx.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(notificationChannel);
        }
    }
}
