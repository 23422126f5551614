package com.zendavel.mallsapp.android.api.models.facilities;

import java.io.Serializable;

/**
 * A service facility; forServiceFacilities marks the ones listed under services.
 */
public class Facility implements Serializable {
    public String name;
    public String location;
    public String latitude;
    public String longitude;
    public String openingHours;
    public String description;
    public boolean forServiceFacilities;
}
