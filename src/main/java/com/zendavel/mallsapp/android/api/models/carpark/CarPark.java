package com.zendavel.mallsapp.android.api.models.carpark;

import java.io.Serializable;

/**
 * A car park of the mall with its live status.
 */
public class CarPark implements Serializable {
    public String name;
    public String status;
    public String latitude;
    public String longitude;
}
