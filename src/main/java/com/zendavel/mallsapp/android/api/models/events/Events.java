/*
 * Holds the list of events sent by the server.
 */
package com.zendavel.mallsapp.android.api.models.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of events.
 */
public class Events implements Serializable {
    /**
     * Starts as an empty list, not null.
     */
    public List<Event> events = new ArrayList<>();
}
