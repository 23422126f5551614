package com.zendavel.mallsapp.android.api.models.masterData.exclusiveoffertype;

import java.io.Serializable;

/**
 * A refine type of the exclusive offers list.
 */
public class ExclusiveOfferType implements Serializable {
    public String name;
}
