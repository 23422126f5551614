package com.zendavel.mallsapp.android.api.models.carpark;

import java.io.Serializable;

/**
 * Car-park service answer: resCode "0" means success.
 */
public class CarparkResponse<T> implements Serializable {
    public String resCode;
    public String resMsg;
    public T data;
}
