/*
 * Holds what a member enters for one receipt upload: shop, payment, date, time, number, amount and
 * the captured images.
 */
package com.zendavel.mallsapp.android.api.models.rewards;

import android.graphics.Bitmap;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class Receipt extends BaseData implements Serializable {
    public boolean uploadRequiredReceiptNo;
    public boolean uploadRequiredReceiptDate;
    public boolean uploadRequiredReceiptTime;
    public String paymentTypeId;
    public String shopId;
    public String shopName;
    public String paymentCat;
    public String paymentType;
    public String receiptDate;
    public String receiptTime;
    public String receiptNo;
    public String amount;
    /**
     * The four Bitmaps are transient, so Java serialization skips them and a deserialized Receipt
     * has them null; the path strings below are ordinary fields and survive.
     */
    public transient Bitmap receiptImg_1;
    public transient Bitmap receiptImg_2;
    public transient Bitmap ePaymentSlipImg;
    public transient Bitmap ePaymentSlipImg2;
    public String path_receiptImg_1;
    public String path_receiptImg_2;
    public String path_slipImg;
    public String path_slipImg2;
    public boolean readTNC;



    public Receipt() {

    }
}
