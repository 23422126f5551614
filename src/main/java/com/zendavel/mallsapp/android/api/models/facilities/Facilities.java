package com.zendavel.mallsapp.android.api.models.facilities;

import java.io.Serializable;
import java.util.List;

/**
 * The service facilities of the mall.
 */
public class Facilities implements Serializable {
    public List<Facility> facilities;
}
