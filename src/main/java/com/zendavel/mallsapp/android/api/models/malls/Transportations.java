/*
 * Wraps the mall's Transportation routes in one list field.
 */
package com.zendavel.mallsapp.android.api.models.malls;

import java.io.Serializable;
import java.util.List;

/**
 * The mall's transport routes.
 */
public class Transportations implements Serializable {
    public List<Transportation> transportationList;
}
