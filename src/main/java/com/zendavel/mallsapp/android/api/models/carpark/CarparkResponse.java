package com.zendavel.mallsapp.android.api.models.carpark;

import java.io.Serializable;

/**
 * Car-park service answer.
 */
public class CarparkResponse<T> implements Serializable {
}
