/*
 * Wraps a list of registration events, which starts as an empty list when constructed.
 */
package com.zendavel.mallsapp.android.api.models.events;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegistrationEvents extends BaseData implements Serializable {
    public List<RegistrationEvent> events = new ArrayList<>();
}
