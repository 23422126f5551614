/*
 * Receipt upload request: memberNo, sessionKey and memberClub identify the member, while shop,
 * date, receipt number, amount and payment type travel as strings.
 */
package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;
import java.util.List;

/**
 * A receipt upload that earns points once approved.
 */
public class salesTransactionRequest implements Serializable {
    public String memberNo;
    public String sessionKey;
    public String memberClub;
    public String channel;
    public String mall;
    public String shopId;
    public String receiptDate;
    public String receiptNo;
    public String spendingAmount;
    public String paymentTypeId;
    public String rejectedSalesHistoryId;
    /**
     * The receipt's pictures, one imageFile each.
     */
    public List<imageFile> images;
}
