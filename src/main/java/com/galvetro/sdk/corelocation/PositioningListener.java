package com.galvetro.sdk.corelocation;

// Receives the fixes of a PositioningEngine
public interface PositioningListener
{
    void onLocationUpdated(VenueAwareLocation location);
}
