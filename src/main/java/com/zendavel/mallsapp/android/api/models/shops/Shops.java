/*
 * Wraps a list of Shop entries that starts empty rather than null.
 */
package com.zendavel.mallsapp.android.api.models.shops;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of shops.
 */
public class Shops implements Serializable {
    public List<Shop> shops = new ArrayList<>();
}
