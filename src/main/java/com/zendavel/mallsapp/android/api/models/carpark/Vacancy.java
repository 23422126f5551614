package com.zendavel.mallsapp.android.api.models.carpark;

import java.io.Serializable;

/**
 * Live vacancy of the car park.
 */
public class Vacancy implements Serializable {
}
