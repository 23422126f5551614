/*
 * Binds every annotated view field of WalletDetailsFragment to its view in an inflated layout,
 * then clears those fields again. The constructor looks up each id under the given root view,
 * checks the view's class, and writes the result straight into the fragment's package-private
 * fields. unbind sets the same fields back to null and drops the fragment reference. So the
 * constructor must run after the layout is inflated and before the fragment reads any field, and
 * unbind must run once after the view is torn down.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

/**
 * One instance both fills and later clears the fragment's fields, so the same object has to be
 * kept until unbind is called.
 */
public class WalletDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private WalletDetailsFragment target;

  /**
   * Every lookup is required: if an id is missing under source, or its view is not of the stated
   * class, ButterKnife's lookup throws, and the description string such as field 'btnUseNow' names
   * the field in the message.
   */
  @UiThread
  public WalletDetailsFragment_ViewBinding(WalletDetailsFragment target, View source) {
    this.target = target;

    // The field name and the layout id differ here: btnUseNow is filled from btnRedeem, so
    // renaming either one means checking the other.
    target.btnUseNow = Utils.findRequiredViewAsType(source, R.id.btnRedeem, "field 'btnUseNow'", UIButton.class);
    target.btnShowTAC = Utils.findRequiredViewAsType(source, R.id.btnShowTAC, "field 'btnShowTAC'", UIButton.class);
    target.btn_minus = Utils.findRequiredViewAsType(source, R.id.btn_minus, "field 'btn_minus'", UIButton.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", UIButton.class);
    target.rewardImage = Utils.findRequiredViewAsType(source, R.id.rewardImage, "field 'rewardImage'", ImageView.class);
    target.rewardName = Utils.findRequiredViewAsType(source, R.id.rewardName, "field 'rewardName'", UITextView.class);
    target.max_qty = Utils.findRequiredViewAsType(source, R.id.max_qty, "field 'max_qty'", UITextView.class);
    target.item_expiry_date = Utils.findRequiredViewAsType(source, R.id.item_expiry_date, "field 'item_expiry_date'", UITextView.class);
    target.item_desc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'item_desc'", UITextView.class);
    target.item_tac = Utils.findRequiredViewAsType(source, R.id.item_tac, "field 'item_tac'", UITextView.class);
    target.qty_name = Utils.findRequiredViewAsType(source, R.id.qty_name, "field 'qty_name'", UITextView.class);
    target.qty_remaining = Utils.findRequiredViewAsType(source, R.id.qty_remaining, "field 'qty_remaining'", UITextView.class);
    target.qty_no = Utils.findRequiredViewAsType(source, R.id.qty_no, "field 'qty_no'", UITextView.class);
    target.tf_shopCode = Utils.findRequiredViewAsType(source, R.id.tf_shopCode, "field 'tf_shopCode'", UIEditText.class);
    target.tf_amount = Utils.findRequiredViewAsType(source, R.id.tf_amount, "field 'tf_amount'", UIEditText.class);
    target.stackViewForTextField = Utils.findRequiredViewAsType(source, R.id.stackViewForTextField, "field 'stackViewForTextField'", LinearLayout.class);
    target.qty_view = Utils.findRequiredViewAsType(source, R.id.qty_view, "field 'qty_view'", CardView.class);
    target.expiryDateTitle = Utils.findRequiredViewAsType(source, R.id.expiryDateTitle, "field 'expiryDateTitle'", UITextView.class);
    target.expiryDateView = Utils.findRequiredViewAsType(source, R.id.expiryDateView, "field 'expiryDateView'", LinearLayout.class);
    target.TitleShopCode = Utils.findRequiredViewAsType(source, R.id.TitleShopCode, "field 'TitleShopCode'", UITextView.class);
    target.transactionAmountInputView = Utils.findRequiredViewAsType(source, R.id.transactionAmountInputView, "field 'transactionAmountInputView'", LinearLayout.class);
    target.wallet_data_stackView = Utils.findRequiredViewAsType(source, R.id.wallet_data_stackView, "field 'wallet_data_stackView'", LinearLayout.class);
    target.event_data_stackView = Utils.findRequiredViewAsType(source, R.id.event_data_stackView, "field 'event_data_stackView'", LinearLayout.class);
    target.eventPeriod = Utils.findRequiredViewAsType(source, R.id.eventPeriod, "field 'eventPeriod'", UITextView.class);
    target.eventSession = Utils.findRequiredViewAsType(source, R.id.eventSession, "field 'eventSession'", UITextView.class);
    target.eventGuest = Utils.findRequiredViewAsType(source, R.id.eventGuest, "field 'eventGuest'", UITextView.class);
    target.qty_title_label = Utils.findRequiredViewAsType(source, R.id.qty_title_label, "field 'qty_title_label'", UITextView.class);
  }

  /**
   * Clears the bindings in two steps: it takes and nulls the target reference, then resets each
   * view field. A second call finds target null and throws IllegalStateException rather than doing
   * nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    WalletDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any field is touched, so even the first call leaves this binder unable to run
    // again.
    this.target = null;

    // Setting each field to null lets the destroyed view hierarchy be garbage collected while the
    // fragment instance lives on. Any fragment code that runs after this sees null views.
    target.btnUseNow = null;
    target.btnShowTAC = null;
    target.btn_minus = null;
    target.btn_add = null;
    target.rewardImage = null;
    target.rewardName = null;
    target.max_qty = null;
    target.item_expiry_date = null;
    target.item_desc = null;
    target.item_tac = null;
    target.qty_name = null;
    target.qty_remaining = null;
    target.qty_no = null;
    target.tf_shopCode = null;
    target.tf_amount = null;
    target.stackViewForTextField = null;
    target.qty_view = null;
    target.expiryDateTitle = null;
    target.expiryDateView = null;
    target.TitleShopCode = null;
    target.transactionAmountInputView = null;
    target.wallet_data_stackView = null;
    target.event_data_stackView = null;
    target.eventPeriod = null;
    target.eventSession = null;
    target.eventGuest = null;
    target.qty_title_label = null;
  }
}
