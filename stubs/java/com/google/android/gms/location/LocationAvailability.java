/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationAvailability. The SDK
 * only names the type, in LocationCallback.onLocationAvailability, which the stand-in client never
 * calls.
 */
package com.google.android.gms.location;

public class LocationAvailability {
    private LocationAvailability() {
    }
}
