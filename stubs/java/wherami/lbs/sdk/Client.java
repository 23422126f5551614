/*
 * Stand-in for the positioning SDK's wherami.lbs.sdk.Client (a device-side engine that cannot run
 * here): takes the venue data and settings that the engine is configured with, and keeps none. It
 * computes no parameters, so it shares none.
 */
package wherami.lbs.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Client {
    /** The stream stays open: the caller owns it. */
    public static synchronized void Configure(FileInputStream venueDataStream, String venue, Context context) throws IOException {
    }

    public static synchronized Map<String, Object> getShareableParameters() {
        return new HashMap<>();
    }

    public static synchronized void ConfigExtra(Map<String, Object> extraSettings) {
    }
}
