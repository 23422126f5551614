/*
 * Stand-in for the positioning SDK's wherami.lbs.sdk.core.MapEngineFactory (a device-side engine that
 * cannot run here): creates the stand-in MapEngine.
 */
package wherami.lbs.sdk.core;

import android.content.Context;

public class MapEngineFactory {
    public static MapEngine Create(Context context) {
        return new MapEngine();
    }
}
