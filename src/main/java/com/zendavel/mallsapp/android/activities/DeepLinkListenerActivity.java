package com.zendavel.mallsapp.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Receives the app's links (shared links, push and reminder notifications) of the form
 * base/kind/id, e.g. Constants.DEEPLINK_UNIVERSAL_BASE_URL() + "/shop/" + shopId. The link is kept
 * until the main screen runs: a live MainActivity opens it at once, otherwise the app starts from
 * the splash screen and MainActivity opens it when it is created. It shows nothing itself.
 */
public class DeepLinkListenerActivity extends Activity {

    private static Uri pendingDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            pendingDeepLink = getIntent().getData();
        }
        MainActivity.consumeDeepLink(this);
        finish();
    }

    /**
     * Opens the screen of the pending link, if any, over the main screen, and forgets the link.
     */
    public static void consumeDeepLink(Context context, MainActivity mainActivity) {
        Uri uri = pendingDeepLink;
        pendingDeepLink = null;
        if (uri == null || mainActivity == null) {
            return;
        }
        Intent intent = getDeepLinkIntent(mainActivity, uri);
        if (intent != null) {
            mainActivity.startActivity(intent);
        }
    }

    /**
     * The screen a link opens, or null for the home screen and for links the app doesn't know.
     */
    static Intent getDeepLinkIntent(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        String id = segments.get(1);
        switch (segments.get(0)) {
            case "shop":
                return DetailsActivity.newDetailIntentDirectory(context, id);
            case "event":
                return DetailsActivity.newDetailIntentHappenings(context, id);
            default:
                return null;
        }
    }
}
