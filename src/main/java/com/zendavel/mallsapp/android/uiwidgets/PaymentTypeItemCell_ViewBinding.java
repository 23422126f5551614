/*
 * Binds a PaymentTypeItemCell's thumb image and payment-name text to views found by id under a
 * source view, and clears them again in unbind. ButterKnife.bind(target, source) reaches the
 * two-argument constructor, and unbind may run only once.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class PaymentTypeItemCell_ViewBinding implements Unbinder {
  private PaymentTypeItemCell target;

  @UiThread
  public PaymentTypeItemCell_ViewBinding(PaymentTypeItemCell target) {
    // With one argument the cell is both the target and the view tree searched.
    this(target, target);
  }

  @UiThread
  public PaymentTypeItemCell_ViewBinding(PaymentTypeItemCell target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.paymentName = Utils.findRequiredViewAsType(source, R.id.paymentName, "field 'paymentName'", UITextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentTypeItemCell target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.paymentName = null;
  }
}
