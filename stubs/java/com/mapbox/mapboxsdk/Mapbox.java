// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// the SDK's entry point, which only keeps the access token it is given.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null || !accessToken.equals(instance.accessToken))
            instance = new Mapbox(accessToken);
        return instance;
    }
}
