/*
 * Builds one editable receipt entry. init inflates the receipt layout, binds its views and draws
 * the terms checkbox unticked. configureCellWithData then copies a Receipt's text fields, shows
 * each attached image or the button to upload it, and hands the payment-slip section to
 * slipUploadViewControl. That method chooses between card and mobile payment layouts. For card
 * payments it copies the receipt's readTNC flag into acceptTnc and redraws the checkbox through
 * onRefreshTouch. Every image shown passes through resizeBitmapToTopCrop, and most bound views are
 * public, so code outside the cell can reach them.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.rewards.Receipt;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ReceiptListItemCell extends LinearLayout{
  View view;

  /**
   * Whether the terms checkbox is drawn as ticked. onRefreshTouch reads it, and
   * slipUploadViewControl sets it only for card payments, so a cell keeps its previous value for
   * other payment types.
   */
  public boolean acceptTnc=false;

  @BindView(R.id.shopName)
  public UIEditText shopName;

  @BindView(R.id.receiptDate)
  public UIEditText receiptDate;

  @BindView(R.id.receiptNo)
  public UIEditText receiptNo;

  @BindView(R.id.amount)
  public UIEditText amount;

  @BindView(R.id.paymentType)
  public UIEditText paymentType;

  @BindView(R.id.receiptImage_title)
  public UITextView receiptImage_title;
  @BindView(R.id.receiptImage_subText)
  public UITextView receiptImage_subText;

  @BindView(R.id.fp)
  public LinearLayout fp;
  @BindView(R.id.fp_icon_bg)
  public RelativeLayout fpIconBg;
  @BindView(R.id.fp_icon)
  public ImageView fpIcon;
  @BindView(R.id.reminder_header)
  public TextView reminder_header;
  @BindView(R.id.reminder_text)
  public TextView reminder_text;
  @BindView(R.id.lbl_tnc)
  public TextView lbl_tnc;
  @BindView(R.id.receiptCount)
  public UITextView receiptCount;

  @BindView(R.id.receiptImageView_1)
  public CardView receiptImageView_1;
  @BindView(R.id.receiptImage1)
  public ImageView receiptImage1;
  @BindView(R.id.btn_removeReceipt_1)
  public UIButton btn_removeReceipt_1;
  @BindView(R.id.btnUpload1stReceipt)
  public UIButton btnUpload1stReceipt;

  @BindView(R.id.receiptImageView_2)
  public CardView receiptImageView_2;
  @BindView(R.id.receiptImage2)
  public ImageView receiptImage2;
  @BindView(R.id.btn_removeReceipt_2)
  public UIButton btn_removeReceipt_2;
  @BindView(R.id.btnUpload2ndReceipt_view)
  public ConstraintLayout btnUpload2ndReceipt_view;
  @BindView(R.id.btnUpload2ndReceipt)
  public UIButton btnUpload2ndReceipt;


  @BindView(R.id.ePaymentHeaderView)
  public UITextView ePaymentHeaderView;
  @BindView(R.id.ePaymentReminderView)
  public LinearLayout ePaymentReminderView;
  @BindView(R.id.ePaymentInstructionView)
  public UITextView ePaymentInstructionView;
  @BindView(R.id.btnUploadEPayment)
  public UIButton btnUploadEPayment;
  @BindView(R.id.btnUploadEPayment_mobile)
  public UIButton btnUploadEPayment_mobile;


  @BindView(R.id.slipImageView)
  public CardView slipImageView;
  @BindView(R.id.slipImage)
  public ImageView slipImage;
  @BindView(R.id.btn_removeSlip)
  public UIButton btn_removeSlip;
  @BindView(R.id.btnUpload2ndSlipImg_view)
  public ConstraintLayout btnUpload2ndSlipImg_view;
  @BindView(R.id.btnUpload2ndSlipImg)
  public UIButton btnUpload2ndSlipImg;

  @BindView(R.id.slipImage2View)
  public CardView slipImage2View;
  @BindView(R.id.slipImage2)
  public ImageView slipImage2;
  @BindView(R.id.btn_removeSlip2)
  public UIButton btn_removeSlip2;

  @BindView(R.id.btnSelectShopName)
  public UIButton btnSelectShopName;
  @BindView(R.id.btnSelectReceiptDate)
  public UIButton btnSelectReceiptDate;
  @BindView(R.id.btnReceiptDateMsg)
  public UIButton btnReceiptDateMsg;

  @BindView(R.id.btnSelectPaymentType)
  public UIButton btnSelectPaymentType;

  @BindView(R.id.btnRemove)
  public ImageView btnRemove;

  @BindView(R.id.receiptNoView)
  LinearLayout receiptNoView;
  @BindView(R.id.receiptDateView)
  LinearLayout receiptDateView;

  /**
   * Only a Context constructor exists, so the cell cannot be inflated from XML, which needs a
   * constructor taking an AttributeSet.
   */
  public ReceiptListItemCell(Context context) {
    super(context);
    init();
  }
  void init() {
    view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_receipt, this);
    ButterKnife.bind(this, view);
    view.requestLayout();
    // Runs after binding because it sets fpIcon, which is null until bind runs; with acceptTnc
    // still false the checkbox starts unticked.
    onRefreshTouch();
  }
  /**
   * Redraws fpIcon from acceptTnc; call it after every change to acceptTnc, since the icon does
   * not follow the field by itself.
   */
  void onRefreshTouch(){
    if(acceptTnc){
      fpIcon.setImageResource(R.drawable.checkbox_on);
    }
    else{
      fpIcon.setImageResource(R.drawable.checkbox_off);
    }
  }
  /**
   * Expects a non-null receipt whose paymentCat is set whenever paymentType is. Views are updated
   * in place, so the method can be called again on the same cell.
   */
  public void configureCellWithData(Receipt receipt){

    // Null or empty text leaves the field's current content, so a reused cell can keep an earlier
    // receipt's value.
    if(receipt.shopName!=null && receipt.shopName.length()>0){
      shopName.setText(receipt.shopName);
    }
    if(receipt.receiptDate!=null && receipt.receiptDate.length()>0){
      receiptDate.setText(receipt.receiptDate);
    }
    if(receipt.receiptNo!=null && receipt.receiptNo.length()>0){
      receiptNo.setText(receipt.receiptNo);
    }
    if(receipt.amount!=null && receipt.amount.length()>0){
      // The amount must parse as a double or parseDouble throws NumberFormatException; "12.5" is
      // parsed to 12.5, formatted by NumberHelper and prefixed with "$ ".
      String formattedAmount = "$ " + NumberHelper.formatNumberMoney(Double.parseDouble(receipt.amount));
      amount.setText(formattedAmount);
    }
    if(receipt.paymentType!=null && receipt.paymentType.length()>0){
      paymentType.setText(receipt.paymentType);
    }

    // A present first receipt image replaces its upload button; without it the image card is
    // hidden and the button shown.
    if(receipt.receiptImg_1!=null){
      receiptImage1.setImageBitmap(resizeBitmapToTopCrop(receipt.receiptImg_1));
      receiptImageView_1.setVisibility(View.VISIBLE);
      btnUpload1stReceipt.setVisibility(View.GONE);
    }else{
      receiptImageView_1.setVisibility(View.GONE);
      btnUpload1stReceipt.setVisibility(View.VISIBLE);
    }

    if(receipt.receiptImg_2!=null){
      receiptImage2.setImageBitmap(resizeBitmapToTopCrop(receipt.receiptImg_2));
      receiptImageView_2.setVisibility(View.VISIBLE);
      btnUpload2ndReceipt_view.setVisibility(View.GONE);
    }else{
      receiptImageView_2.setVisibility(View.GONE);
      // The second upload button appears only after a first image exists, so receipts are added in
      // order; an existing second image is shown even if the first is missing.
      if(receipt.receiptImg_1!=null){
        btnUpload2ndReceipt_view.setVisibility(View.VISIBLE);
      }else {
        btnUpload2ndReceipt_view.setVisibility(View.GONE);
      }
    }

    slipUploadViewControl(receipt);

    // The receipt number and date rows are shown only when the receipt marks them as required.
    if(receipt.uploadRequiredReceiptNo){
      receiptNoView.setVisibility(View.VISIBLE);
    }else{
      receiptNoView.setVisibility(View.GONE);
    }

    if(receipt.uploadRequiredReceiptDate){
      receiptDateView.setVisibility(View.VISIBLE);
    }else{
      receiptDateView.setVisibility(View.GONE);
    }
  }

  /**
   * Sets up the payment-slip section in two steps. The first step sets the header, reminder,
   * instructions, upload buttons and first slip by payment kind. The second step handles the
   * second slip, whatever the kind.
   */
  void slipUploadViewControl(Receipt receipt){
    // A null paymentType falls to the else branch, which shows the card layout without changing
    // the upload button's enabled state or acceptTnc.
    if(receipt.paymentType!=null){
      ePaymentHeaderView.setVisibility(View.VISIBLE);
      // Any paymentCat other than "card" is treated as mobile payment.
      if (receipt.paymentCat.equals("card")) {
        ePaymentHeaderView.setText(R.string.ePayment);
        ePaymentReminderView.setVisibility(View.VISIBLE);
        ePaymentInstructionView.setVisibility(View.VISIBLE);

        btnUploadEPayment_mobile.setVisibility(View.GONE);
        // upload is only enabled once the terms have been read
        if (receipt.readTNC) {
          btnUploadEPayment.setBackgroundResource(R.drawable.icon_upload_enable);
          btnUploadEPayment.setEnabled(true);
        } else {
          btnUploadEPayment.setBackgroundResource(R.drawable.icon_upload_disable);
          btnUploadEPayment.setEnabled(false);
        }
        // Mirrors the receipt's terms flag into the checkbox state and redraws the checkbox right
        // away.
        acceptTnc = receipt.readTNC;
        onRefreshTouch();

        // An uploaded first slip replaces the reminder, instructions and upload button with the
        // slip preview.
        if(receipt.ePaymentSlipImg !=null){
          slipImage.setImageBitmap(resizeBitmapToTopCrop(receipt.ePaymentSlipImg));
          slipImageView.setVisibility(View.VISIBLE);
          ePaymentReminderView.setVisibility(View.GONE);
          ePaymentInstructionView.setVisibility(View.GONE);
          btnUploadEPayment.setVisibility(View.GONE);
        }else{
          slipImageView.setVisibility(View.GONE);
          ePaymentReminderView.setVisibility(View.VISIBLE);
          ePaymentInstructionView.setVisibility(View.VISIBLE);
          btnUploadEPayment.setVisibility(View.VISIBLE);
        }

      }else{
        // Mobile payment
        ePaymentHeaderView.setText(R.string.mobilePayment);
        // Mobile payments use their own upload button and never show the card reminder or
        // instructions.
        ePaymentReminderView.setVisibility(View.GONE);
        ePaymentInstructionView.setVisibility(View.GONE);
        if(receipt.ePaymentSlipImg !=null){
          slipImage.setImageBitmap(resizeBitmapToTopCrop(receipt.ePaymentSlipImg));
          slipImageView.setVisibility(View.VISIBLE);
          btnUploadEPayment_mobile.setVisibility(View.GONE);
        }else{
          slipImageView.setVisibility(View.GONE);
          btnUploadEPayment_mobile.setVisibility(View.VISIBLE);
        }

      }
    }else{
      ePaymentHeaderView.setVisibility(View.VISIBLE);
      ePaymentHeaderView.setText(R.string.ePayment);
      ePaymentReminderView.setVisibility(View.VISIBLE);
      ePaymentInstructionView.setVisibility(View.VISIBLE);

      btnUploadEPayment_mobile.setVisibility(View.GONE);

      if(receipt.ePaymentSlipImg !=null){
        slipImage.setImageBitmap(resizeBitmapToTopCrop(receipt.ePaymentSlipImg));
        slipImageView.setVisibility(View.VISIBLE);
        ePaymentReminderView.setVisibility(View.GONE);
        ePaymentInstructionView.setVisibility(View.GONE);
        btnUploadEPayment.setVisibility(View.GONE);
      }else{
        slipImageView.setVisibility(View.GONE);
        ePaymentReminderView.setVisibility(View.VISIBLE);
        ePaymentInstructionView.setVisibility(View.VISIBLE);
        btnUploadEPayment.setVisibility(View.VISIBLE);
      }

    }

    // With both slips present the second preview shows; with only the first, its upload button
    // shows; with only the second, its preview shows; with neither, both are hidden, so a second
    // slip can be added only after the first.
    if(receipt.ePaymentSlipImg!=null){
      if(receipt.ePaymentSlipImg2!=null){
        slipImage2View.setVisibility(View.VISIBLE);
        btnUpload2ndSlipImg_view.setVisibility(View.GONE);
        slipImage2.setImageBitmap(resizeBitmapToTopCrop(receipt.ePaymentSlipImg2));
      }else{
          slipImage2View.setVisibility(View.GONE);
        btnUpload2ndSlipImg_view.setVisibility(View.VISIBLE);
      }
    }else{
      // first slip not uploaded; still show the second one if present
      if(receipt.ePaymentSlipImg2!=null){
        slipImage2View.setVisibility(View.VISIBLE);
        btnUpload2ndSlipImg_view.setVisibility(View.GONE);
        slipImage2.setImageBitmap(resizeBitmapToTopCrop(receipt.ePaymentSlipImg2));
      }else{
        slipImage2View.setVisibility(View.GONE);
        btnUpload2ndSlipImg_view.setVisibility(View.GONE);
      }
    }
  }

  // keeps the top half of the bitmap
  Bitmap resizeBitmapToTopCrop(Bitmap originalBitmap){
    // For a 1080 by 1921 bitmap, 1921 × 0.5 = 960.5 rounds to 961, giving a new 1080 by 961 bitmap
    // taken from the top-left corner.
    return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), Math.round(originalBitmap.getHeight() * 0.50f));
  }
}
