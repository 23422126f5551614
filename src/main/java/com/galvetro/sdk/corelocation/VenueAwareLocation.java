/*
 * Immutable indoor fix that a PositioningEngine passes to its listener: floor, coordinates,
 * accuracy radius and a timestamp, all fixed in the constructor.
 */
package com.galvetro.sdk.corelocation;

// A fix on a floor of the venue
public class VenueAwareLocation
{
    public final Floor floor;
    public final double latitude;
    public final double longitude;
    public final double horizontalAccuracy;  /// metres
    public final long elapsedTimestamp;      /// SystemClock.elapsedRealtime() in ms

    /**
     * Stores each value as given, with no checks; the timestamp counts from boot, so compare it
     * only with other elapsedRealtime readings, not wall-clock times.
     */
    public VenueAwareLocation(Floor floor, double latitude, double longitude, double horizontalAccuracy, long elapsedTimestamp)
    {
        this.floor = floor;
        this.latitude = latitude;
        this.longitude = longitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.elapsedTimestamp = elapsedTimestamp;
    }
}
