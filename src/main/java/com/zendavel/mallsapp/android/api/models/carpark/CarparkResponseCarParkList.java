package com.zendavel.mallsapp.android.api.models.carpark;

import java.io.Serializable;
import java.util.List;

/**
 * The car parks of the mall.
 */
public class CarparkResponseCarParkList implements Serializable {
    public List<CarPark> carParks;
}
