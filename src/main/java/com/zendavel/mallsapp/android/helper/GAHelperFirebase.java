package com.zendavel.mallsapp.android.helper;

import android.util.Log;

/**
 * Screen-view analytics. The app has no analytics service in this build, so each event goes to
 * the log under the tag "GAHelperFirebase".
 */
public class GAHelperFirebase {

    private static final String TAG = "GAHelperFirebase";

    /**
     * Records that a screen was shown. Every part may be null; an event without category is not
     * recorded.
     */
    public static void logEvent(String category, String action, String key, String id) {
        if (category == null) {
            return;
        }
        Log.i(TAG, "category=" + category + " action=" + action + (key != null ? " " + key + "=" + id : ""));
    }
}
