package com.zendavel.mallsapp.android.push;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps the device's FCM registration token, which the app sends with its preferences.
 */
public class NHPushMessageFCMRegistration {

    private static final String TAG = "NHPushMessageFCMRegistration";
    private static final String PREFS = "push_registration";
    private static final String KEY_TOKEN = "fcm_token";

    /**
     * The last token FCM gave this device, or "" before the first one arrives.
     */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static void setRegistrationID(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Asks FCM for the current token and keeps it. Without Firebase set up on the device the
     * token stays as it was.
     */
    public static void refreshRegistrationID(final Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> setRegistrationID(context, token));
        } catch (IllegalStateException e) {
            Log.w(TAG, "Firebase is not set up: " + e.getMessage());
        }
    }
}
