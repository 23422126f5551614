package com.galvetro.sdk.corelocation;

/**
 * A positioning engine: once started, it reports each fix to its listener until stopped.
 */
public interface PositioningEngine
{
    void setPositioningListener(PositioningListener listener);

    void start();

    void stop();
}
