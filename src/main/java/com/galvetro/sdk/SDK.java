package com.galvetro.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the SDK: holds the current SDKConfig with the DataApi and LocationEngine made
 * from it. Set it up with initialize; the map views read it through getInstance.
 */
public class SDK {

    /**
     * Told after initialize has replaced the SDK's objects for a new config.
     */
    public interface ResetListener {
        void onReset();
    }

    private static SDK instance = null;
    private static SDKConfig currentConfig = null;
    private static final List<ResetListener> resetListeners = new ArrayList<>();

    private final DataApi dataApi;
    private final LocationEngine locationEngine;

    private SDK(Context context, SDKConfig config) {
        dataApi = new DataApi(context, config);
        locationEngine = new LocationEngine(context, dataApi, config.getMockLocationMode());
    }

    /**
     * Sets the SDK up for config and returns it. A config equal to the current one keeps the
     * current objects; another one stops the location engine, replaces both objects and then
     * tells the reset listeners, which load the new venue's data.
     */
    public static SDK initialize(Context context, SDKConfig config) {
        List<ResetListener> listeners;
        synchronized (SDK.class) {
            if (instance != null && config.equals(currentConfig)) {
                return instance;
            }
            SDK previous = instance;
            if (previous != null) {
                previous.locationEngine.stopImmediately();
            }
            instance = new SDK(context, config);
            currentConfig = config;
            if (previous == null) {
                return instance;
            }
            listeners = new ArrayList<>(resetListeners);
        }
        for (ResetListener listener : listeners) {
            listener.onReset();
        }
        return instance;
    }

    /** Null before initialize */
    public static synchronized SDK getInstance() {
        return instance;
    }

    /** Null before initialize, i.e. while the SDK is not set up */
    public static synchronized SDKConfig getCurrentConfig() {
        return currentConfig;
    }

    public static synchronized void addStyler(ResetListener listener) {
        if (!resetListeners.contains(listener)) {
            resetListeners.add(listener);
        }
    }

    public static synchronized void removeStyler(ResetListener listener) {
        resetListeners.remove(listener);
    }

    public DataApi getDataApi() {
        return dataApi;
    }

    public LocationEngine getLocationEngine() {
        return locationEngine;
    }
}
