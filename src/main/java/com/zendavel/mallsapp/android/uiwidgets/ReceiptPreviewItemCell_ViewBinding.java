/*
 * Fills the view fields of a ReceiptPreviewItemCell from its inflated layout and clears them again
 * on request. ButterKnife.bind in the cell's init reaches the two-argument constructor. That
 * constructor looks up each of the 18 fields by id and casts the view to the field's declared
 * type. It fails with an exception naming the field if the view is missing or of another class.
 * unbind nulls the same 18 fields and works once per binding object.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ReceiptPreviewItemCell_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the cell is already unbound.
   */
  private ReceiptPreviewItemCell target;

  /**
   * Uses the cell as its own search root, which matches init, where the inflated root is the cell
   * itself.
   */
  @UiThread
  public ReceiptPreviewItemCell_ViewBinding(ReceiptPreviewItemCell target) {
    this(target, target);
  }

  @UiThread
  public ReceiptPreviewItemCell_ViewBinding(ReceiptPreviewItemCell target, View source) {
    this.target = target;

    // These types must match what list_item_cell_receipt_preview holds. The labels here are
    // UITextView, while ReceiptListItemCell_ViewBinding casts the same id names to UIEditText in
    // its own layout.
    target.receiptCount = Utils.findRequiredViewAsType(source, R.id.receiptCount, "field 'receiptCount'", UITextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", UITextView.class);
    target.receiptDate = Utils.findRequiredViewAsType(source, R.id.receiptDate, "field 'receiptDate'", UITextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", UITextView.class);
    target.receiptImageView_1 = Utils.findRequiredViewAsType(source, R.id.receiptImageView_1, "field 'receiptImageView_1'", CardView.class);
    target.receiptImageView_2 = Utils.findRequiredViewAsType(source, R.id.receiptImageView_2, "field 'receiptImageView_2'", CardView.class);
    target.slipImageView = Utils.findRequiredViewAsType(source, R.id.slipImageView, "field 'slipImageView'", CardView.class);
    target.slipImage2View = Utils.findRequiredViewAsType(source, R.id.slipImage2View, "field 'slipImage2View'", CardView.class);
    target.receiptImage1 = Utils.findRequiredViewAsType(source, R.id.receiptImage1, "field 'receiptImage1'", ImageView.class);
    target.receiptImage2 = Utils.findRequiredViewAsType(source, R.id.receiptImage2, "field 'receiptImage2'", ImageView.class);
    target.slipImage = Utils.findRequiredViewAsType(source, R.id.slipImage, "field 'slipImage'", ImageView.class);
    target.slipImage2 = Utils.findRequiredViewAsType(source, R.id.slipImage2, "field 'slipImage2'", ImageView.class);
    target.btn_reuploadReceipt_1 = Utils.findRequiredViewAsType(source, R.id.btn_reuploadReceipt_1, "field 'btn_reuploadReceipt_1'", UIButton.class);
    target.btn_reuploadReceipt_2 = Utils.findRequiredViewAsType(source, R.id.btn_reuploadReceipt_2, "field 'btn_reuploadReceipt_2'", UIButton.class);
    target.btn_reuploadSlip = Utils.findRequiredViewAsType(source, R.id.btn_reuploadSlip, "field 'btn_reuploadSlip'", UIButton.class);
    target.btn_reuploadSlip2 = Utils.findRequiredViewAsType(source, R.id.btn_reuploadSlip2, "field 'btn_reuploadSlip2'", UIButton.class);
    target.ePaymentHeaderView = Utils.findRequiredViewAsType(source, R.id.ePaymentHeaderView, "field 'ePaymentHeaderView'", UITextView.class);
    // btnRemove is cast to UIButton here but to ImageView in the list cell's binding.
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", UIButton.class);
  }

  /**
   * Clears its own target first, so a repeat call throws "Bindings already cleared."; as CallSuper
   * marks, overriding subclasses must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReceiptPreviewItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the cell's bound fields are null, so configureCellWithData, which dereferences
    // them, must not run after unbind. The view field set in init is left untouched.
    target.receiptCount = null;
    target.shopName = null;
    target.receiptDate = null;
    target.amount = null;
    target.receiptImageView_1 = null;
    target.receiptImageView_2 = null;
    target.slipImageView = null;
    target.slipImage2View = null;
    target.receiptImage1 = null;
    target.receiptImage2 = null;
    target.slipImage = null;
    target.slipImage2 = null;
    target.btn_reuploadReceipt_1 = null;
    target.btn_reuploadReceipt_2 = null;
    target.btn_reuploadSlip = null;
    target.btn_reuploadSlip2 = null;
    target.ePaymentHeaderView = null;
    target.btnRemove = null;
  }
}
