package com.zendavel.mallsapp.android.api.models.push;

import android.net.Uri;
import com.zendavel.mallsapp.android.Constants;
import java.io.Serializable;

/**
 * Deep-link part of a push message: t is the kind of screen, u the item it shows.
 */
public class PushPayload implements Serializable {
    public String t;
    public String u;

    /**
     * The link in the form the app's own share links use: base URL, kind, then the item.
     */
    public Uri getDeepLinkURL() {
        return Uri.parse(Constants.DEEPLINK_UNIVERSAL_BASE_URL()).buildUpon()
                .appendPath(t)
                .appendPath(u)
                .build();
    }
}
