/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices. The real
 * fused location provider runs in the Play services app, which this machine lacks; the stand-in
 * client passes on the fixes of Android's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
