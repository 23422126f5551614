/*
 * Builds a PositioningEngine from a venue data file, given either as an open stream or as a File.
 * Both overloads load the data with VenueData.Loader, using the app's cache directory, then wrap
 * the result in a VenueDataPositioningEngine. Any failure during loading is passed on to the
 * caller.
 */
package com.galvetro.sdk.corelocation;

import android.content.Context;

import locationengine.core.internal.impl.VenueData;
import locationengine.core.internal.impl.VenueDataPositioningEngine;

import java.io.File;
import java.io.FileInputStream;

/**
 * Factory for creating PositioningEngine object
 */
public class PositioningEngineFactory
{
    /**
     * Create a positioning engine from a venue data stream
     */
    public static PositioningEngine createEngine(Context context, FileInputStream fileInput) throws Exception
    {
        // The cache directory comes from the Context, so the context must be valid before this
        // call.
        VenueData venueData = new VenueData.Loader(
                fileInput,
                context.getCacheDir()
                ).load();
        return new VenueDataPositioningEngine((venueData), context);
    }

    public static PositioningEngine createEngine(Context context, File file) throws Exception
    {
        VenueData venueData = new VenueData.Loader(
                file,
                context.getCacheDir()
        ).load();
        return new VenueDataPositioningEngine((venueData), context);
    }
}
