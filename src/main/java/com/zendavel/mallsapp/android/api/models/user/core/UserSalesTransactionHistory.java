package com.zendavel.mallsapp.android.api.models.user.core;

import java.io.Serializable;

/**
 * An uploaded receipt and its review: status "1" draft, "2" pending, "3" approved,
 * "4" rejected, "5" voided.
 */
public class UserSalesTransactionHistory implements Serializable {
    public String salesHistoryId;
    public String rejectedSalesHistoryId;
    public String receiptDate;
    public String shop;
    public String salesAmount;
    public String paymentType;
    public String status;
    public String date;
    public String approvalDate;
    public String pointsEarned;
    public String rejectedReason;
    public boolean allowToResubmit;
}
