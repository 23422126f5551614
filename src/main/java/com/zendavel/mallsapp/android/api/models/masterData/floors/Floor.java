package com.zendavel.mallsapp.android.api.models.masterData.floors;

import java.io.Serializable;

/**
 * A floor of the mall.
 */
public class Floor implements Serializable {
    public String floorId;
    public String name;
}
