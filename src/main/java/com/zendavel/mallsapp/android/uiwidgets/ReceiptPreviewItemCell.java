/*
 * Shows a read-only summary of one Receipt as a list cell. The constructor inflates the preview
 * layout into the cell and binds its views, so configureCellWithData can be called as soon as the
 * cell exists. That method fills the labels and handles up to four receipt or payment-slip
 * bitmaps: for each one it shows the top half of the image or hides its card. The reupload and
 * remove buttons are public so the owner can attach handlers to them.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.rewards.Receipt;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ReceiptPreviewItemCell extends LinearLayout {


    /**
     * Holds what inflate returns with this cell as root, which is the cell itself rather than a
     * new child; it is then the search root for binding.
     */
    View view;

    @BindView(R.id.receiptCount)
    UITextView receiptCount;

    @BindView(R.id.shopName)
    UITextView shopName;
    @BindView(R.id.receiptDate)
    UITextView receiptDate;

    @BindView(R.id.amount)
    UITextView amount;

    @BindView(R.id.receiptImageView_1)
    CardView receiptImageView_1;
    @BindView(R.id.receiptImageView_2)
    CardView receiptImageView_2;

    @BindView(R.id.slipImageView)
    CardView slipImageView;
    @BindView(R.id.slipImage2View)
    CardView slipImage2View;

    @BindView(R.id.receiptImage1)
    public ImageView receiptImage1;
    @BindView(R.id.receiptImage2)
    public ImageView receiptImage2;

    @BindView(R.id.slipImage)
    public ImageView slipImage;
    @BindView(R.id.slipImage2)
    public ImageView slipImage2;
    @BindView(R.id.btn_reuploadSlip)
    public UIButton btn_reuploadSlip;

    @BindView(R.id.btn_reuploadReceipt_1)
    public UIButton btn_reuploadReceipt_1;

    @BindView(R.id.btn_reuploadReceipt_2)
    public UIButton btn_reuploadReceipt_2;

    @BindView(R.id.btn_reuploadSlip2)
    public UIButton btn_reuploadSlip2;

    @BindView(R.id.ePaymentHeaderView)
    UITextView ePaymentHeaderView;


    @BindView(R.id.btnRemove)
    public UIButton btnRemove;



    public ReceiptPreviewItemCell(Context context) {
        super(context);

        init();
    }

    /**
     * Inflating must come before ButterKnife.bind, since binding looks each view up by id and
     * throws if one is absent; the bind call runs ReceiptPreviewItemCell_ViewBinding.
     */
    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_receipt_preview, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * Expects receipt.amount to be a decimal string, because Double.parseDouble throws on null or
     * unparsable text. It also expects receipt.paymentCat to be non-null; any value other than
     * "card" selects the mobile payment header.
     */
    public void configureCellWithData(Receipt receipt, int index){

        // Count Label Text
        String count = "0" + (index + 1);
        // Puts a zero in front of the one-based position: index 0 gives "01" and index 8 gives
        // "09", but index 9 gives "010".
        receiptCount.setText(count);

        // Visibility is set in both branches, so a cell filled twice shows only what the latest
        // receipt holds; the four image cards below follow the same rule.
        if(receipt.receiptDate != null) {
            receiptDate.setText(receipt.receiptDate);
            receiptDate.setVisibility(VISIBLE);
        }else{
            receiptDate.setVisibility(GONE);
        }

        // Shop Name Label Text
        shopName.setText(receipt.shopName);

        // Amount Label Text
        amount.setText("HK$ "+ NumberHelper.formatNumberMoney(Double.parseDouble(receipt.amount)));

        // Receipt Preview 1
        if(receipt.receiptImg_1!= null){
            // Only a cropped copy reaches the ImageView. When the bitmap is null, the card is
            // hidden, but the ImageView keeps any bitmap it already had.
            receiptImageView_1.setVisibility(VISIBLE);
            Bitmap resizedImg = resizeBitmapToTopCrop(receipt.receiptImg_1);
            receiptImage1.setImageBitmap(resizedImg);
        }else{
            receiptImageView_1.setVisibility(GONE);
        }

        // Receipt Preview 2
        if(receipt.receiptImg_2 != null){
            receiptImageView_2.setVisibility(VISIBLE);
            Bitmap resizedImg = resizeBitmapToTopCrop(receipt.receiptImg_2);
            receiptImage2.setImageBitmap(resizedImg);
        }else{
            receiptImageView_2.setVisibility(GONE);
        }

        // E-Slip Preview 1
        if(receipt.ePaymentSlipImg != null){
            slipImageView.setVisibility(VISIBLE);
            Bitmap resizedImg = resizeBitmapToTopCrop(receipt.ePaymentSlipImg);
            slipImage.setImageBitmap(resizedImg);
        }else{
            slipImageView.setVisibility(GONE);
        }


        // E-Slip Preview 2
        if(receipt.ePaymentSlipImg2 != null){
            slipImage2View.setVisibility(VISIBLE);
            Bitmap resizedImg = resizeBitmapToTopCrop(receipt.ePaymentSlipImg2);
            slipImage2.setImageBitmap(resizedImg);
        }else{
            slipImage2View.setVisibility(GONE);
        }



        // Payment Type
        if(receipt.paymentCat.equals("card")){
            ePaymentHeaderView.setText(getContext().getString(R.string.type_epayment));
        }else{
            ePaymentHeaderView.setText(getContext().getString(R.string.type_mobile_payment));
        }
        

    }

    Bitmap resizeBitmapToTopCrop(Bitmap srcBMP){

        // Keeps the top half of the rows, rounding half up: for a 1000x801 bitmap, 400.5 becomes
        // 401 rows at full width. A height of 1 still gives 1, so the crop is never empty.
        int scale = Math.round(srcBMP.getHeight() * 0.5f);
        Bitmap topCropped = Bitmap.createBitmap(srcBMP,0, 0,srcBMP.getWidth(), scale);

        return topCropped;

    }


}
