package com.zendavel.mallsapp.android.api.models.masterData.transportationTypes;

import java.io.Serializable;

/**
 * A kind of transport (MTR, bus ...) with its icon.
 */
public class TransportationType implements Serializable {
    public String typeId;
    public String name;
    public String iconURL;
}
