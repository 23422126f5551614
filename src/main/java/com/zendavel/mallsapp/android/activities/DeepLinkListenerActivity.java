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
        if (segments.isEmpty()) {
            return null;
        }
        String kind = segments.get(0);
        String id = segments.size() > 1 ? segments.get(1) : null;
        switch (kind) {
            case "parking":
                return DetailsActivity.newDetailIntentParking(context);
            case "inbox":
                return id == null ? DetailsActivity.newDetailIntentMemberInboxList(context)
                        : DetailsActivity.newDetailIntentMemberInboxDetail(context, id);
            case "offers":
                return DetailsActivity.newOfferCouponList(context);
            case "map":
                return DetailsActivity.newMap(context, id);
        }
        if (id == null) {
            return null;
        }
        switch (kind) {
            case "shop":
                return DetailsActivity.newDetailIntentDirectory(context, id);
            case "dining":
                return DetailsActivity.newDetailIntentDining(context, id);
            case "event":
                return DetailsActivity.newDetailIntentHappenings(context, id);
            case "coupon":
                return DetailsActivity.newCouponDetails(context, id);
            case "offer":
                return DetailsActivity.newOfferDetails(context, id);
            case "poi":
                return DetailsActivity.newDetailIntentDirectoryPOINo(context, id);
            default:
                return null;
        }
    }
}
