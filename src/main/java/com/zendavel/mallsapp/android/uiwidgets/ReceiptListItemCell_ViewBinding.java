/*
 * Copies each child view of a ReceiptListItemCell's layout into the matching field of the cell,
 * and later clears those fields again. Either constructor walks the given view tree once. It looks
 * up every field's id and casts the view to the field's declared type. A missing id or a view of
 * another class stops binding with an exception that names the field. unbind is the counterpart
 * and may run only once per binding object, after which all the cell's bound view fields are null.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

/**
 * Binding object for one cell instance; it keeps the cell only so that unbind can reach it later.
 */
public class ReceiptListItemCell_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the sign of a second call.
   */
  private ReceiptListItemCell target;

  /**
   * Searches the cell's own view tree, so the cell's layout must already be inflated into it
   * before this runs, or the first lookup throws.
   */
  @UiThread
  public ReceiptListItemCell_ViewBinding(ReceiptListItemCell target) {
    this(target, target);
  }

  /**
   * Views are looked up under source and stored on target; the two may be different objects, such
   * as a cell whose content sits in a separately inflated view.
   */
  @UiThread
  public ReceiptListItemCell_ViewBinding(ReceiptListItemCell target, View source) {
    this.target = target;

    // Each lookup either returns a view of the requested class or throws. If one throws, the
    // fields assigned on earlier lines stay set and the later ones are never assigned.
    target.receiptCount = Utils.findRequiredViewAsType(source, R.id.receiptCount, "field 'receiptCount'", UITextView.class);
    // These input fields are cast to UIEditText, while ReceiptPreviewItemCell_ViewBinding casts
    // the same id names to UITextView. Each cast is checked against whatever view the searched
    // layout holds, so each binding only works with its own layout.
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", UIEditText.class);
    target.receiptDate = Utils.findRequiredViewAsType(source, R.id.receiptDate, "field 'receiptDate'", UIEditText.class);
    target.receiptNo = Utils.findRequiredViewAsType(source, R.id.receiptNo, "field 'receiptNo'", UIEditText.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", UIEditText.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.paymentType, "field 'paymentType'", UIEditText.class);
    // btnRemove is bound as a plain ImageView here, not as a UIButton as in the preview cell's
    // binding, so code handling it in this cell can only rely on ImageView.
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", ImageView.class);
    target.btnSelectShopName = Utils.findRequiredViewAsType(source, R.id.btnSelectShopName, "field 'btnSelectShopName'", UIButton.class);
    target.btnSelectReceiptDate = Utils.findRequiredViewAsType(source, R.id.btnSelectReceiptDate, "field 'btnSelectReceiptDate'", UIButton.class);
    target.btnSelectPaymentType = Utils.findRequiredViewAsType(source, R.id.btnSelectPaymentType, "field 'btnSelectPaymentType'", UIButton.class);
    target.btnUpload1stReceipt = Utils.findRequiredViewAsType(source, R.id.btnUpload1stReceipt, "field 'btnUpload1stReceipt'", UIButton.class);
    target.btnUpload2ndReceipt = Utils.findRequiredViewAsType(source, R.id.btnUpload2ndReceipt, "field 'btnUpload2ndReceipt'", UIButton.class);
    // This is the ConstraintLayout around the second-receipt upload button, a distinct view with
    // its own id, bound separately from the button on the previous line.
    target.btnUpload2ndReceipt_view = Utils.findRequiredViewAsType(source, R.id.btnUpload2ndReceipt_view, "field 'btnUpload2ndReceipt_view'", ConstraintLayout.class);
    target.btnUploadEPayment = Utils.findRequiredViewAsType(source, R.id.btnUploadEPayment, "field 'btnUploadEPayment'", UIButton.class);
    target.btnUploadEPayment_mobile = Utils.findRequiredViewAsType(source, R.id.btnUploadEPayment_mobile, "field 'btnUploadEPayment_mobile'", UIButton.class);
    target.btn_removeReceipt_1 = Utils.findRequiredViewAsType(source, R.id.btn_removeReceipt_1, "field 'btn_removeReceipt_1'", UIButton.class);
    target.btn_removeReceipt_2 = Utils.findRequiredViewAsType(source, R.id.btn_removeReceipt_2, "field 'btn_removeReceipt_2'", UIButton.class);
    target.btn_removeSlip = Utils.findRequiredViewAsType(source, R.id.btn_removeSlip, "field 'btn_removeSlip'", UIButton.class);
    target.receiptImageView_1 = Utils.findRequiredViewAsType(source, R.id.receiptImageView_1, "field 'receiptImageView_1'", CardView.class);
    target.receiptImageView_2 = Utils.findRequiredViewAsType(source, R.id.receiptImageView_2, "field 'receiptImageView_2'", CardView.class);
    target.slipImageView = Utils.findRequiredViewAsType(source, R.id.slipImageView, "field 'slipImageView'", CardView.class);
    target.receiptImage1 = Utils.findRequiredViewAsType(source, R.id.receiptImage1, "field 'receiptImage1'", ImageView.class);
    target.receiptImage2 = Utils.findRequiredViewAsType(source, R.id.receiptImage2, "field 'receiptImage2'", ImageView.class);
    target.slipImage = Utils.findRequiredViewAsType(source, R.id.slipImage, "field 'slipImage'", ImageView.class);
    target.slipImage2View = Utils.findRequiredViewAsType(source, R.id.slipImage2View, "field 'slipImage2View'", CardView.class);
    target.btnUpload2ndSlipImg_view = Utils.findRequiredViewAsType(source, R.id.btnUpload2ndSlipImg_view, "field 'btnUpload2ndSlipImg_view'", ConstraintLayout.class);
    target.btnUpload2ndSlipImg = Utils.findRequiredViewAsType(source, R.id.btnUpload2ndSlipImg, "field 'btnUpload2ndSlipImg'", UIButton.class);
    target.slipImage2 = Utils.findRequiredViewAsType(source, R.id.slipImage2, "field 'slipImage2'", ImageView.class);
    target.btn_removeSlip2 = Utils.findRequiredViewAsType(source, R.id.btn_removeSlip2, "field 'btn_removeSlip2'", UIButton.class);
    target.receiptImage_title = Utils.findRequiredViewAsType(source, R.id.receiptImage_title, "field 'receiptImage_title'", UITextView.class);
    target.receiptImage_subText = Utils.findRequiredViewAsType(source, R.id.receiptImage_subText, "field 'receiptImage_subText'", UITextView.class);
    target.ePaymentHeaderView = Utils.findRequiredViewAsType(source, R.id.ePaymentHeaderView, "field 'ePaymentHeaderView'", UITextView.class);
    target.ePaymentInstructionView = Utils.findRequiredViewAsType(source, R.id.ePaymentInstructionView, "field 'ePaymentInstructionView'", UITextView.class);
    target.ePaymentReminderView = Utils.findRequiredViewAsType(source, R.id.ePaymentReminderView, "field 'ePaymentReminderView'", LinearLayout.class);
    target.reminder_header = Utils.findRequiredViewAsType(source, R.id.reminder_header, "field 'reminder_header'", TextView.class);
    target.reminder_text = Utils.findRequiredViewAsType(source, R.id.reminder_text, "field 'reminder_text'", TextView.class);
    // The resource ids here are in snake case while the field names are camel case. The
    // description string carries the field name, so a failure message names fpIconBg, not
    // fp_icon_bg.
    target.fpIconBg = Utils.findRequiredViewAsType(source, R.id.fp_icon_bg, "field 'fpIconBg'", RelativeLayout.class);
    target.fpIcon = Utils.findRequiredViewAsType(source, R.id.fp_icon, "field 'fpIcon'", ImageView.class);
    target.lbl_tnc = Utils.findRequiredViewAsType(source, R.id.lbl_tnc, "field 'lbl_tnc'", TextView.class);
    target.fp = Utils.findRequiredViewAsType(source, R.id.fp, "field 'fp'", LinearLayout.class);
    target.receiptDateView = Utils.findRequiredViewAsType(source, R.id.receiptDateView, "field 'receiptDateView'", LinearLayout.class);
    target.receiptNoView = Utils.findRequiredViewAsType(source, R.id.receiptNoView, "field 'receiptNoView'", LinearLayout.class);
    target.btnReceiptDateMsg = Utils.findRequiredViewAsType(source, R.id.btnReceiptDateMsg, "field 'btnReceiptDateMsg'", UIButton.class);
  }

  /**
   * CallSuper requires overrides to call this. It copies target to a local and nulls the field
   * before clearing the views, so a second call finds null and throws "Bindings already cleared."
   * instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReceiptListItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, in the same order, so the cell no longer holds its
    // views. Any later use of these fields by the cell sees null.
    target.receiptCount = null;
    target.shopName = null;
    target.receiptDate = null;
    target.receiptNo = null;
    target.amount = null;
    target.paymentType = null;
    target.btnRemove = null;
    target.btnSelectShopName = null;
    target.btnSelectReceiptDate = null;
    target.btnSelectPaymentType = null;
    target.btnUpload1stReceipt = null;
    target.btnUpload2ndReceipt = null;
    target.btnUpload2ndReceipt_view = null;
    target.btnUploadEPayment = null;
    target.btnUploadEPayment_mobile = null;
    target.btn_removeReceipt_1 = null;
    target.btn_removeReceipt_2 = null;
    target.btn_removeSlip = null;
    target.receiptImageView_1 = null;
    target.receiptImageView_2 = null;
    target.slipImageView = null;
    target.receiptImage1 = null;
    target.receiptImage2 = null;
    target.slipImage = null;
    target.slipImage2View = null;
    target.btnUpload2ndSlipImg_view = null;
    target.btnUpload2ndSlipImg = null;
    target.slipImage2 = null;
    target.btn_removeSlip2 = null;
    target.receiptImage_title = null;
    target.receiptImage_subText = null;
    target.ePaymentHeaderView = null;
    target.ePaymentInstructionView = null;
    target.ePaymentReminderView = null;
    target.reminder_header = null;
    target.reminder_text = null;
    target.fpIconBg = null;
    target.fpIcon = null;
    target.lbl_tnc = null;
    target.fp = null;
    target.receiptDateView = null;
    target.receiptNoView = null;
    target.btnReceiptDateMsg = null;
  }
}
