package com.zendavel.mallsapp.android.api.models.malls;

import java.io.Serializable;

/**
 * One transport route to the mall, grouped by typeId. routeDestintation is the server's key.
 */
public class Transportation implements Serializable {
    public String typeId;
    public String routeName;
    public String routeOrigin;
    public String routeDestintation;
    public String latitude;
    public String longitude;
}
