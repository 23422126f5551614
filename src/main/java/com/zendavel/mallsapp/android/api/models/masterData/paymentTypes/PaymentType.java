package com.zendavel.mallsapp.android.api.models.masterData.paymentTypes;

import java.io.Serializable;

/**
 * A payment type of a receipt; issuerCat is "card", "mobile" or another group.
 */
public class PaymentType implements Serializable {
    public String paymentTypeId;
    public String typeNameTEXT;
    public String issuerCat;
    public String iconURL;
}
