/*
 * Wraps the uploaded receipts in one list; each entry's status code tells draft, pending,
 * approved, rejected or voided.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.user.core.UserSalesTransactionHistory;
import java.io.Serializable;
import java.util.List;

/**
 * The member's uploaded receipts.
 */
public class UserResponseSalesTransaction implements Serializable {
    public List<UserSalesTransactionHistory> transactionList;
}
